// Stand-in for the MoPub SDK's interstitial, under the short method names that the app calls,
// which no registry reached here serves: it fetches and shows nothing; a load reports success
// at once, and showing reports the ad shown, then dismissed.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

	public interface InterstitialAdListener {
		void a(MoPubInterstitial ad); // loaded
		void a(MoPubInterstitial ad, MoPubErrorCode errorCode); // failed
		void b(MoPubInterstitial ad); // shown
		void c(MoPubInterstitial ad); // clicked
		void d(MoPubInterstitial ad); // dismissed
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

	// Load
	public void e() {
		ready = true;
		if (listener != null) {
			listener.a(this);
		}
	}

	// Load again
	public void f() {
		e();
	}

	// Ready
	public boolean g() {
		return ready;
	}

	// Show
	public void i() {
		if (ready) {
			ready = false;
			if (listener != null) {
				listener.b(this);
				listener.d(this);
			}
		}
	}

	// Destroy
	public void n() {
		listener = null;
		ready = false;
	}
}
