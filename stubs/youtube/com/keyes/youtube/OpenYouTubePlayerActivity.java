package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the YouTube player, which can't be reached here: shows the video id of the
 * ytv://ID address it was started with.
 */
public class OpenYouTubePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String vId = getIntent().getData().getSchemeSpecificPart().replaceFirst("^//", "");
		TextView vText = new TextView(this);
		vText.setPadding(32, 32, 32, 32);
		vText.setText("YouTube can't be played here (stand-in player).\nVideo id: " + vId);
		setContentView(vText);
	}
}
