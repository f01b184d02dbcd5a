// Stand-in for the YouTube Android Player API, which no registry reached here serves:
// an Intent for the YouTube app's player, carrying the values asked for.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YouTubeStandalonePlayer {

	public static Intent createVideoIntent(Activity activity, String apiKey, String videoId,
			int startMillis, boolean autoplay, boolean lightbox) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
		.setPackage("com.google.android.youtube")
		.putExtra("apiKey", apiKey)
		.putExtra("startMillis", startMillis)
		.putExtra("autoplay", autoplay)
		.putExtra("lightbox", lightbox);
	}
}
