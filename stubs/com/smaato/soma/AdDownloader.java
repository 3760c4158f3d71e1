// Stand-in for the ad SDK, which can't be had here. There is no ad server, so every load reports a
// failed download to the ad listeners, on the main thread.
package com.smaato.soma;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdDownloader implements AdDownloaderInterface, ReceivedBannerInterface {
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();

	@Override
	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	@Override
	public void asyncLoadNewBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (AdListenerInterface listener : listeners)
					listener.onReceiveAd(AdDownloader.this, AdDownloader.this);
			}
		});
	}

	@Override
	public ErrorCode getErrorCode() {
		return ErrorCode.NETWORK_ERROR;
	}

	@Override
	public String getErrorMessage() {
		return "Error: no ad server is reachable";
	}
}
