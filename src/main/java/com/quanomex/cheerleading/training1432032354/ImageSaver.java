/*
 * Saves a linked image on the device. save starts a worker thread that streams the URL into the
 * public Pictures folder, then posts a toast reporting success or failure.
 */
package com.quanomex.cheerleading.training1432032354;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ImageSaver {

	Context context;

	public ImageSaver(Context context) {
		this.context = context;
	}

	// Downloads the image off the UI thread into the public Pictures folder
	public void save(final String link) {
		new Thread(new Runnable() {
			public void run() {
				final boolean saved = download(link);
				// Toasts must be shown on the main thread, so the result is handed to a Handler on
				// the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, context.getString(saved ? R.string.imageSaved : R.string.imageNotSaved),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}).start();
	}

	/**
	 * The file is named after the link's last path segment, so .../images/flyer.png becomes
	 * flyer.png. Any exception, including a null segment or a failed connection, is logged and
	 * gives false.
	 */
	private boolean download(String link) {
		try {
			File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			pictures.mkdirs();
			File file = new File(pictures, Uri.parse(link).getLastPathSegment());
			try (InputStream in = new URL(link).openStream();
					OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
			return true;
		} catch (Exception e) {
			Log.d("myApp", "Image not saved: " + link, e);
			return false;
		}
	}
}
