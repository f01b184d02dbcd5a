// Stand-in for the MoPub SDK's banner view, under the short method names that the app calls,
// which no registry reached here serves: an empty view, inflated from layout/mopub.xml,
// that fetches and shows nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeywords(String keywords) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	// Load
	public void b() {
	}

	// Destroy
	public void c() {
	}

	public void f() {
	}
}
