// A small replacement for the AppRate library, which no registry reached here serves: it counts
// launches and keeps the first launch's date, and once both minimums are reached, shows the
// rating dialog until the user rates the app or declines for good.
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private final Activity activity;
	private final SharedPreferences prefs;
	private AlertDialog.Builder dialogBuilder;
	private long minDaysUntilPrompt = 0;
	private long minLaunchesUntilPrompt = 0;

	public AppRate(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("apprate", Context.MODE_PRIVATE);
	}

	public AppRate setCustomDialog(AlertDialog.Builder dialogBuilder) {
		this.dialogBuilder = dialogBuilder;
		return this;
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public void init() {
		if (prefs.getBoolean("dontShowAgain", false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long launches = prefs.getLong("launchCount", 0) + 1;
		long firstLaunch = prefs.getLong("firstLaunch", now);
		prefs.edit().putLong("launchCount", launches).putLong("firstLaunch", firstLaunch).apply();
		if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * DAY_MILLIS) {
			showDialog();
		}
	}

	private void showDialog() {
		final AlertDialog dialog = dialogBuilder.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean("dontShowAgain", true).apply();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (ActivityNotFoundException e) {
				}
				dialog.dismiss();
			}
		});
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ask again once the minimums are reached anew
				prefs.edit().putLong("launchCount", 0).putLong("firstLaunch", System.currentTimeMillis()).apply();
				dialog.dismiss();
			}
		});
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean("dontShowAgain", true).apply();
				dialog.dismiss();
			}
		});
	}
}
