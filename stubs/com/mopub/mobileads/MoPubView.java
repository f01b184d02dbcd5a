// Stand-in for the MoPub SDK's banner view, which no registry reached here serves: an empty
// view, inflated from layout/mopub.xml, that fetches and shows nothing. f() keeps the short
// name that the app calls, as its use on a key press doesn't show what it does.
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

	public void loadAd() {
	}

	public void destroy() {
	}

	public void f() {
	}
}
