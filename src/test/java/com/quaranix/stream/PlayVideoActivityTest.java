/*
 * Checks that the shelf's video books start the player or the YouTube screen with the right data,
 * and how the player's controls, seek bar and timers behave. Before each test, storeVideoRows
 * stores three books and opens the shelf. tap clicks a slot in the shelf's first row and returns
 * the activity it started. play builds PlayVideoActivity from that intent, and video returns the
 * shadow of its VideoView.
 */
package com.quaranix.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.prilano.AppTestBase;
import com.prilano.database.Database;
import com.prilano.shelf.MyShelf;

import java.util.HashSet;
import java.util.Set;

import nso.okms.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * The shelf shows the newest row first: the youtube row, the live1 row, then the vdo row.
 */
public class PlayVideoActivityTest extends AppTestBase {

	private static final String VDO = "http://127.0.0.1:9/video/clip.mp4";
	private static final String LIVE = "rtsp://127.0.0.1:9/live/channel1";
	private MyShelf vShelf;

	@Before
	public void storeVideoRows() throws Exception {
		Database vDatabase = new Database(vMyApp).open();
		vDatabase.onInsertBook("V001", "Clip", "", "vdo", "", "", "", "", "", "", "", VDO, "");
		vDatabase.onInsertBook("V002", "Channel", "", "live1", "", "", "", "", "", "", "", LIVE, "");
		// For a youtube book, the URL field holds only the video id.
		vDatabase.onInsertBook("V003", "Talk", "", "youtube", "", "", "", "", "", "", "", "aBc123XyZ", "");
		vDatabase.close();
		vShelf = openShelf();
	}

	private Intent tap(int pId) throws Exception {
		inRow(vShelf, 0, pId).performClick();
		return shadowOf(vMyApp).getNextStartedActivity();
	}

	private static PlayVideoActivity play(Intent pIntent) {
		assertEquals(PlayVideoActivity.class.getName(), pIntent.getComponent().getClassName());
		return Robolectric.buildActivity(PlayVideoActivity.class, pIntent).setup().get();
	}

	private static ShadowVideoView video(PlayVideoActivity pPlayer) {
		return shadowOf((VideoView) pPlayer.findViewById(R.id.video_view));
	}

	@Test
	public void videoAndLiveRowsOpenThePlayerOnTheirURL() throws Exception {
		// Shown newest first, V003 (youtube) fills slot 1, V002 (live1) slot 2 and V001 (vdo) slot
		// 3.
		Intent vVideo = tap(R.id.vRelativeMainBook_3);
		assertEquals("vdo", vVideo.getStringExtra("type"));
		assertEquals(VDO, video(play(vVideo)).getVideoURIString());

		Intent vLive = tap(R.id.vRelativeMainVDO_2);
		// A live1 book starts the player with the type "live", not its stored type.
		assertEquals("live", vLive.getStringExtra("type"));
		assertEquals(LIVE, video(play(vLive)).getVideoURIString());
	}

	@Test
	public void controlsPauseResumeStopAndSeek() throws Exception {
		PlayVideoActivity vPlayer = play(tap(R.id.vRelativeMainBook_3));
		ShadowVideoView vVideo = video(vPlayer);
		// The play button toggles: the first click starts, the second pauses and the third starts
		// again.
		vPlayer.findViewById(R.id.play).performClick();
		assertEquals(ShadowVideoView.START, vVideo.getCurrentVideoState());
		vPlayer.findViewById(R.id.play).performClick();
		assertEquals(ShadowVideoView.PAUSE, vVideo.getCurrentVideoState());
		vPlayer.findViewById(R.id.play).performClick();
		assertEquals(ShadowVideoView.START, vVideo.getCurrentVideoState());
		vPlayer.findViewById(R.id.stop).performClick();
		assertEquals(ShadowVideoView.STOP, vVideo.getCurrentVideoState());

		// Once the player knows the length, the bar's percent seeks to that share of it.
		vVideo.setDuration(600000);
		// The seek below needs the duration the player holds, so the test waits until the player
		// has taken up the new length.
		waitFor(() -> vPlayer.duration == 600000);
		SeekBar vBar = (SeekBar) vPlayer.findViewById(R.id.seekBar1);
		vBar.setProgress(25);
		vPlayer.onStopTrackingTouch(vBar);
		// 25 percent of 600000 ms is 150000 ms.
		assertEquals(150000, ((VideoView) vPlayer.findViewById(R.id.video_view)).getCurrentPosition());
	}

	private static Set<Thread> timerThreads() {
		Set<Thread> vTimers = new HashSet<Thread>();
		for (Thread vThread : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its thread "Timer-" followed by a number unless it is given a
			// name.
			if (vThread.getName().startsWith("Timer-")) {
				vTimers.add(vThread);
			}
		}
		return vTimers;
	}

	@Test
	public void closingThePlayerEndsItsTimers() throws Exception {
		Set<Thread> vBefore = timerThreads();
		ActivityController<PlayVideoActivity> vPlayer = Robolectric.buildActivity(PlayVideoActivity.class,
				tap(R.id.vRelativeMainBook_3)).setup();
		Set<Thread> vTimers = timerThreads();
		// Removing the threads that were alive before leaves only those this player started, and
		// there must be exactly two.
		vTimers.removeAll(vBefore);
		assertEquals(2, vTimers.size());
		vPlayer.pause().stop().destroy();
		for (Thread vTimer : vTimers) {
			// Each timer gets up to 5 s to end after destroy.
			vTimer.join(5000);
			assertFalse(vTimer.isAlive());
		}
	}

	@Test
	public void youtubeRowOpensTheStandInWithItsId() throws Exception {
		Intent vIntent = tap(R.id.vRelativeMainBook_1);
		// The intent's data is the ytv scheme followed by the stored id.
		assertEquals("ytv://aBc123XyZ", vIntent.getData().toString());
		OpenYouTubePlayerActivity vYouTube = Robolectric.buildActivity(OpenYouTubePlayerActivity.class, vIntent).setup().get();
		TextView vText = (TextView) ((ViewGroup) vYouTube.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(vText.getText().toString(), vText.getText().toString().endsWith("Video id: aBc123XyZ"));
	}
}
