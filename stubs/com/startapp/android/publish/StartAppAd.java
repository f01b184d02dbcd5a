// Stand-in for the StartApp SDK's interstitial, which no registry reached here serves:
// it fetches and shows nothing, and touches no context when built.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public static void init(Context context, String devId, String appId) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onResume() {
	}
}
