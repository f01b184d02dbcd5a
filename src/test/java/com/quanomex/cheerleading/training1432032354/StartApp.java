/*
 * Runnable Robolectric test that launches MainActivity on a connected Wi-Fi network. It prints the
 * site URL, the loading page URL and the message of any dialog still showing. Its two static
 * helpers are also used by MainActivityTest to set the network state before each activity is
 * built.
 */
package com.quanomex.cheerleading.training1432032354;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

// Starts the app in its host, Robolectric, on a connected network, as a device would
// launch it, and prints what the screen then holds: mvn -q test -Dtest=StartApp
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/**
	 * Sets the active network on the application's ConnectivityManager shadow; null leaves the
	 * device with no connection.
	 */
	static void setActiveNetwork(NetworkInfo networkInfo) {
		ConnectivityManager connMan = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connMan).setActiveNetworkInfo(networkInfo);
	}

	/**
	 * Builds a connected NetworkInfo of the given type, such as TYPE_WIFI or TYPE_MOBILE, and
	 * makes it the active network.
	 */
	static void connectNetwork(int networkType) {
		setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				networkType, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void start() {
		connectNetwork(ConnectivityManager.TYPE_WIFI);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Site: " + shadowOf((WebView) activity.findViewById(R.id.fbwebView)).getLastLoadedUrl());
		System.out.println("Loading: " + shadowOf((WebView) activity.findViewById(R.id.loadingWebview)).getLastLoadedUrl());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog can still be the latest, so only a showing one is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
	}
}
