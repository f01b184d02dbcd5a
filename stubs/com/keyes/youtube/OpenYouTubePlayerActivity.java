// Stand-in for the keyes YouTube player, which no registry reached here serves: started with
// ytv://VIDEO_ID as its data, it shows the id of the video it was asked to play; Back closes it.
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView videoText = new TextView(this);
		videoText.setText(getIntent().getData().getSchemeSpecificPart().replaceFirst("^//", ""));
		setContentView(videoText);
	}
}
