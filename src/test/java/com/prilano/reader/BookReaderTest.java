/*
 * Each test first downloads B001: it logs in, opens the shelf, taps the cover and waits for the
 * download queue to empty. open() taps the cover again, captures the reader intent, builds
 * BookReader with it and sizes the app's shared BookDisplay to 1024 by 1024. touch() and pixel()
 * then drive and read that view in book coordinates.
 */
package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.example.zoompage2.page.BookDisplay;
import com.prilano.AppTestBase;
import com.prilano.shelf.MyShelf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nso.okms.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The sample book B001: page 1 links (100,100)-(400,300) of 1024 to page 3 and has a voice note at
 * (800,800) that plays voice1.wav; pages 1, 2 and 3 are blue, green and orange.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderTest extends AppTestBase {

	/**
	 * Matches the 1024 grid of the book's link and note positions, so a view pixel equals a book
	 * coordinate.
	 */
	private static final int SIZE = 1024;
	private MyShelf vShelf;

	@Before
	public void downloadTheBook() throws Exception {
		logIn();
		vShelf = openShelf();
		// The books folder starts empty, so this first tap downloads the book instead of opening
		// it.
		inRow(vShelf, 0, R.id.imageview_3).performClick();
		waitFor(() -> vMyApp.vDownloader.vArrayListFuture.isEmpty());
	}

	private BookDisplay open() throws Exception {
		// The book is on disk now, so the same tap starts the reader.
		inRow(vShelf, 0, R.id.imageview_3).performClick();
		// Peeking leaves the intent in place for getNextStartedActivity to take on the next line.
		waitFor(() -> shadowOf(vShelf).peekNextStartedActivity() != null);
		Intent vIntent = shadowOf(vShelf).getNextStartedActivity();
		assertEquals(BookReader.class.getName(), vIntent.getComponent().getClassName());
		BookReader vReader = Robolectric.buildActivity(BookReader.class, vIntent).setup().get();
		BookDisplay vBook = vMyApp.book;
		// The reader does not own the page view: it attaches the app's single BookDisplay under
		// main_reader.
		assertSame(vReader.findViewById(R.id.main_reader), vBook.getParent());
		// An exact 1024 by 1024 measure and layout makes a touch at (x, y) land on book point (x,
		// y).
		vBook.measure(View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY));
		vBook.layout(0, 0, SIZE, SIZE);
		return vBook;
	}

	/**
	 * Sends a down and an up 50 ms apart on one row. Equal x values make a tap; 900 to 100 is a
	 * leftward swipe.
	 */
	private static void touch(View pView, float pDownX, float pUpX, float pY) {
		long vNow = SystemClock.uptimeMillis();
		pView.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow, MotionEvent.ACTION_DOWN, pDownX, pY, 0));
		pView.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow + 50, MotionEvent.ACTION_UP, pUpX, pY, 0));
	}

	/**
	 * Renders the whole view into a new bitmap on each call and reads one pixel from it.
	 */
	private static int pixel(View pView, int pX, int pY) {
		Bitmap vBitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		pView.draw(new Canvas(vBitmap));
		return vBitmap.getPixel(pX, pY);
	}

	@Test
	public void openShowsPageOneAndItsVoiceNote() throws Exception {
		BookDisplay vBook = open();
		assertEquals(1, vBook.getPage());
		// (500,500) lies outside both the link and the note, so it shows the page's own colour.
		assertEquals(0xFF3366CC, pixel(vBook, 500, 500));
		assertEquals(Color.RED, pixel(vBook, 800, 800));

		// Gives the shadow player a 200 ms duration for that file so it can be prepared; the
		// listener records each player created.
		DataSource vVoice = DataSource.toDataSource(vMyApp.getPathFileBMO() + "/B001/voice1.wav");
		ShadowMediaPlayer.addMediaInfo(vVoice, new ShadowMediaPlayer.MediaInfo(200, 0));
		List<ShadowMediaPlayer> vPlayers = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((pPlayer, pShadow) -> vPlayers.add(pShadow));
		// The tap hits the note at (800,800), so a player starts and the page stays 1.
		touch(vBook, 800, 800, 800);
		assertEquals(1, vBook.getPage());
		assertEquals(vVoice, vPlayers.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, vPlayers.get(0).getState());
	}

	@Test
	public void swipesTurnToPageTwoAndBack() throws Exception {
		BookDisplay vBook = open();
		touch(vBook, 900, 100, 500);
		assertEquals(2, vBook.getPage());
		assertEquals(0xFF33AA55, pixel(vBook, 500, 500));
		touch(vBook, 100, 900, 500);
		assertEquals(1, vBook.getPage());
	}

	@Test
	public void tapOnTheLinkGoesToItsPage() throws Exception {
		BookDisplay vBook = open();
		// (250,200) lies inside the link rectangle x 100..400, y 100..300.
		touch(vBook, 250, 250, 200);
		assertEquals(3, vBook.getPage());
		assertEquals(0xFFEE8833, pixel(vBook, 500, 500));
	}

	@Test
	public void aNoteLineBeforeTheLinkKeepsTheLinkAndTheSectionFilesClose() throws Exception {
		// Reversing the section file's lines changes their order; the link must still be found,
		// and reading must close the file.
		Path vSection = new File(vMyApp.getPathFileBMO(), "B001/section1.txt").toPath();
		List<String> vLines = Files.readAllLines(vSection);
		Collections.reverse(vLines);
		Files.write(vSection, vLines);
		BookDisplay vBook = open();
		// No descriptor of this process is left open on a section file.
		for (File vDescriptor : new File("/proc/self/fd").listFiles()) {
			// Each entry under /proc/self/fd is a link; getCanonicalPath resolves it to the opened
			// file's path.
			String vTarget = vDescriptor.getCanonicalPath();
			assertFalse(vTarget, vTarget.contains("/section"));
		}
		touch(vBook, 250, 250, 200);
		assertEquals(3, vBook.getPage());
	}

	@Test
	public void bookWithoutPagesXmlShowsTheErrorAndOpensNoReader() throws Exception {
		// Removing pages.xml after the download makes the next open fail.
		assertTrue(new File(vMyApp.getPathFileBMO(), "B001/pages.xml").delete());
		inRow(vShelf, 0, R.id.imageview_3).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("pages.xml"));
		assertNull(shadowOf(vShelf).getNextStartedActivity());
	}
}
