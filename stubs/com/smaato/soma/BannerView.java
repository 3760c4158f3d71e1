// Stand-in for the ad SDK, which can't be had here: a plain "Ad" box. Loads go through
// AdDownloader, which reports a failed download; a click tells the BannerStateListener that the
// landing page will open, then close.
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerView extends TextView implements AdDownloaderInterface {
	private final AdSettings adSettings = new AdSettings();
	private final AdDownloader adDownloader = new AdDownloader();
	private BannerStateListener bannerStateListener;

	public BannerView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bannerStateListener == null) return;
				bannerStateListener.onWillOpenLandingPage(BannerView.this);
				bannerStateListener.onWillCloseLandingPage(BannerView.this);
			}
		});
	}

	public AdSettings getAdSettings() {
		return adSettings;
	}

	public void setLocationUpdateEnabled(boolean enabled) {
	}

	public void setAutoReloadFrequency(int seconds) {
	}

	public void setBannerStateListener(BannerStateListener listener) {
		bannerStateListener = listener;
	}

	@Override
	public void addAdListener(AdListenerInterface listener) {
		adDownloader.addAdListener(listener);
	}

	@Override
	public void asyncLoadNewBanner() {
		adDownloader.asyncLoadNewBanner();
	}
}
