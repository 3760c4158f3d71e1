// Stand-in for the ad SDK, which can't be had here: only the members this project uses. With no
// ad server the settings choose nothing, so they are accepted and not kept.
package com.smaato.soma;

public class AdSettings {
	public void setPublisherId(long publisherId) {
	}

	public void setAdspaceId(long adspaceId) {
	}

	public void setbannerWidth(int bannerWidth) {
	}

	public void setbannerHeight(int bannerHeight) {
	}

	public void setAdType(AdType adType) {
	}

	public void setAdDimension(AdDimension adDimension) {
	}
}
