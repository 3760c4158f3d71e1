// Stand-in for the ad SDK, which can't be had here: only the members this project uses. It keeps
// the settings; with no ad server they choose nothing.
package com.smaato.soma;

public class AdSettings {
	long publisherId, adspaceId;
	int bannerWidth, bannerHeight;
	AdType adType;
	AdDimension adDimension;

	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}

	public void setAdspaceId(long adspaceId) {
		this.adspaceId = adspaceId;
	}

	public void setbannerWidth(int bannerWidth) {
		this.bannerWidth = bannerWidth;
	}

	public void setbannerHeight(int bannerHeight) {
		this.bannerHeight = bannerHeight;
	}

	public void setAdType(AdType adType) {
		this.adType = adType;
	}

	public void setAdDimension(AdDimension adDimension) {
		this.adDimension = adDimension;
	}
}
