// Stand-in for the ad SDK, which can't be had here: only the members this project uses.
package com.smaato.soma;

public interface BannerStateListener {
	void onWillOpenLandingPage(BannerView sender);

	void onWillCloseLandingPage(BannerView sender);
}
