/*
 * Wraps one AdMob interstitial for MainActivity. Each load builds a new InterstitialAd, sets its
 * listener and requests an ad. The listener clears loading on success or failure, and shows the ad
 * as soon as it loads when both show-on-load flags are true. When an ad closes, the listener opens
 * the activity's exit dialog if an exit is pending. destroy only drops the reference, so the next
 * load must build a new ad.
 */
package com.quanomex.cheerleading.training1432032354;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitial {
	public InterstitialAd interstitialAd;
	public boolean loading = false;
	public boolean showOnLoad = false;
	public boolean showOnLoadEnabled = false;

	public void load(final Activity activity, String adUnitId, boolean showOnLoadEnabled, boolean showOnLoad) {
		this.showOnLoadEnabled = showOnLoadEnabled;
		this.showOnLoad = showOnLoad;
		loading = true;
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(adUnitId);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				loading = false;
				if (AdmobInterstitial.this.showOnLoadEnabled && AdmobInterstitial.this.showOnLoad) {
					interstitialAd.show();
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				loading = false;
			}

			@Override
			public void onAdClosed() {
				// Exit dialog after the exit ad, as the MoPub listener does
				MainActivity mainActivity = (MainActivity) activity;
				if (mainActivity.exitPending) {
					mainActivity.showExitDialog();
				}
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void destroy() {
		interstitialAd = null;
	}
}
