package com.quanomex.cheerleading.training1432032354;

import android.content.Context;
import android.content.SharedPreferences;

public class InstallTracker {

	// "1" on the first launch after install, "0" on every later one
	public String getInstallParam(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("install", Context.MODE_PRIVATE);
		if (prefs.getBoolean("launched", false)) {
			return "0";
		}
		// Until the app data is cleared, every later call returns "0".
		prefs.edit().putBoolean("launched", true).apply();
		return "1";
	}
}
