package com.quanomex.cheerleading.training1432032354;

import android.content.Context;

/**
 * Before load, every string is empty and adDelay is 0.
 */
public class AppSettings {
	// ************************************************
	// Ad networks and ids, read from the string resources of the same names
	// ************************************************
	public String initialNetwork = "";
	public String exitNetwork = "";
	public String contentNetwork = "";
	public String defaultBannerNetwork = "";
	public int adDelay = 0; // Milliseconds between two interstitials
	public String admobBannerId = "";
	public String admobInterstitialId = "";
	public String admobExitId = "";
	public String mopubBannerId = "";
	public String mopubInterstitialId = "";
	public String mopubExitId = "";
	public String startAppDevId = "";
	public String startAppAppId = "";

	public void load(Context context) {
		initialNetwork = context.getString(R.string.initialNetwork);
		exitNetwork = context.getString(R.string.exitNetwork);
		contentNetwork = context.getString(R.string.contentNetwork);
		defaultBannerNetwork = context.getString(R.string.defaultBannerNetwork);
		// Throws NumberFormatException unless the resource is an integer, so "30" gives 30000.
		adDelay = Integer.parseInt(context.getString(R.string.adDelay))*1000; // Ad delay is expressed in secs
		admobBannerId = context.getString(R.string.admobBannerId);
		admobInterstitialId = context.getString(R.string.admobInterstitialId);
		admobExitId = context.getString(R.string.admobExitId);
		mopubBannerId = context.getString(R.string.mopubBannerId);
		mopubInterstitialId = context.getString(R.string.mopubInterstitialId);
		mopubExitId = context.getString(R.string.mopubExitId);
		startAppDevId = context.getString(R.string.startAppDevId);
		startAppAppId = context.getString(R.string.startAppAppId);
	}

	// The network asked for when its name is long enough, else the current one
	public String resolveNetwork(String adNetworkName, int minLength, String currentNetwork) {
		// A null name, or one shorter than minLength such as "ab" for 3, keeps currentNetwork;
		// minLength 0 accepts the empty string.
		if (adNetworkName != null && adNetworkName.length() >= minLength) {
			return adNetworkName;
		}
		return currentNetwork;
	}

	// The page sets the interstitial id of a network and the ad cadency in secs
	public void setNetworkId(String adNetworkName, String networkId, int adCadency) {
		// Names match exactly and case-sensitively, and a null name throws NullPointerException.
		// An unknown name changes no id.
		if (adNetworkName.equals("admob")) {
			admobInterstitialId = networkId;
		} else if (adNetworkName.equals("mopub")) {
			mopubInterstitialId = networkId;
		} else if (adNetworkName.equals("startapp")) {
			// For startapp the id replaces the app id.
			startAppAppId = networkId;
		}
		// The delay changes whatever the name, so 15 gives 15000. Cadencies above 2147483 wrap
		// around in int.
		adDelay = adCadency*1000;
	}
}
