/*
 * Shows a titled message dialog whose single OK button only dismisses it, because its listener is
 * null.
 */
package com.quanomex.cheerleading.training1432032354;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
}
