package com.quaranix.stream;

import android.os.Bundle;

/**
 * Plays the video or live stream whose address comes as the intent's "url" extra.
 */
public class PlayVideoActivity extends VideoActivity {

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		startPlaying(getIntent().getExtras().getString("url"));
	}
}
