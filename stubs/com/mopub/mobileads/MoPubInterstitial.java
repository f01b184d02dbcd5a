// Stand-in for the MoPub SDK's interstitial, which no registry reached here serves:
// it fetches and shows nothing; a load reports success at once, and showing reports
// the ad shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial ad);
		void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial ad);
		void onInterstitialClicked(MoPubInterstitial ad);
		void onInterstitialDismissed(MoPubInterstitial ad);
	}

	private InterstitialAdListener listener;
	private boolean ready = false;

	public MoPubInterstitial(Activity activity, String adUnitId) {
	}

	public void setKeywords(String keywords) {
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		ready = true;
		if (listener != null) {
			listener.onInterstitialLoaded(this);
		}
	}

	public void forceRefresh() {
		load();
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (ready) {
			ready = false;
			if (listener != null) {
				// Both fire before returning, unlike the SDK, whose dismissal waits for the user.
				listener.onInterstitialShown(this);
				listener.onInterstitialDismissed(this);
			}
		}
	}

	public void destroy() {
		listener = null;
		ready = false;
	}
}
