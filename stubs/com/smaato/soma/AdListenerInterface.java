// Stand-in for the ad SDK, which can't be had here: only the members this project uses.
package com.smaato.soma;

public interface AdListenerInterface {
	void onReceiveAd(AdDownloaderInterface sender, ReceivedBannerInterface receivedBanner);
}
