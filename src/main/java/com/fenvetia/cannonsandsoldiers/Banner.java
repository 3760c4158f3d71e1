/*
 * Listens for ad-banner callbacks. Only a received banner whose error code is not NO_ERROR has an
 * effect: its error message goes to Symbiotic.Screen.Alert. Landing-page open and close events are
 * only logged, and the constructor and the failure callback do nothing.
 */
package com.fenvetia.cannonsandsoldiers;

import android.content.Context;

import com.fenvetia.symbioticjs.core.Symbiotic;
import com.smaato.soma.AdDownloader;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BannerView;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.ReceivedBannerInterface;

public class Banner implements AdListenerInterface, BannerStateListener{	

	public Banner(Context context)
	{
	}

	public void onFailedToReceiveAd(AdDownloader sender, ErrorCode errorCode) {
	}

	@Override
	public void onReceiveAd(AdDownloaderInterface sender,
			ReceivedBannerInterface receivedBanner) {
		
		// The check runs on every received banner, so a successful load shows nothing.
		if (receivedBanner.getErrorCode() != ErrorCode.NO_ERROR)
		{
			Symbiotic.Screen.Alert(receivedBanner.getErrorMessage());
		}
	}

	@Override
	public void onWillOpenLandingPage(BannerView sender) {

	     android.util.Log.i("BannerViewFragment", "willOpenLandingPage");
	}

	@Override
	public void onWillCloseLandingPage(BannerView sender) {

	     android.util.Log.i("BannerViewFragment", "willCloseLandingPage");
		
	}

}
