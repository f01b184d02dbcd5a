// Stand-in for the AdMob SDK's InterstitialAd, which no registry reached here serves:
// it fetches and shows nothing; a load reports success at once, and showing reports
// the ad opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener adListener = new AdListener() {};
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Loads at once here; AdMob loads asynchronously.
	 */
	public void loadAd(AdRequest adRequest) {
		loaded = true;
		adListener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			adListener.onAdOpened();
			adListener.onAdClosed();
		}
	}
}
