package com.prilano.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.prilano.AppTestBase;
import com.prilano.shelf.MyShelf;
import com.prilano.thread.UnZipThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nso.okms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shelf shows the newest book first, so B001 (three pages) is the third cover of the first row.
 */
public class DownloaderTest extends AppTestBase {

	private File book() {
		return new File(vMyApp.getPathFileBMO(), "B001");
	}

	private File partial() {
		return new File(vMyApp.getPathFileBMO(), "B001.bmo.download");
	}

	private static ImageView cover(MyShelf pShelf) throws Exception {
		return inRow(pShelf, 0, R.id.imageview_3);
	}

	/**
	 * The book's download bar, which the cover carries as the click handler reads it.
	 */
	private static ProgressBar bar(MyShelf pShelf) throws Exception {
		return (ProgressBar) cover(pShelf).getTag(R.string._temp_object);
	}

	/**
	 * Keeps the one download thread busy until the latch opens, so that the next book waits in the
	 * queue.
	 */
	private CountDownLatch holdDownloadThread() {
		CountDownLatch vBusy = new CountDownLatch(1);
		vMyApp.vDownloader.executorService.submit(() -> {
			vBusy.await();
			return null;
		});
		return vBusy;
	}

	@Test
	public void tapDownloadsAndUnpacksTheBookAndShowsItsCover() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		// Taken before the click: finding it again lets the main thread run, and the book may be done.
		ProgressBar vBar = bar(vShelf);
		cover(vShelf).performClick();
		assertEquals(View.VISIBLE, vBar.getVisibility());
		waitFor(() -> vMyApp.vDownloader.vArrayListFuture.isEmpty());
		assertTrue(new File(book(), "pages.xml").exists());
		assertTrue(new File(book(), "page3.png").exists());
		assertFalse(partial().exists());
		assertEquals(100, bar(vShelf).getProgress());
		waitFor(() -> cover(vShelf).getDrawable() instanceof BitmapDrawable);
		assertEquals(200, cover(vShelf).getImageAlpha());
		assertEquals(View.GONE, bar(vShelf).getVisibility());
	}

	@Test
	public void stoppingAQueuedDownloadLeavesNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		CountDownLatch vBusy = holdDownloadThread();
		cover(vShelf).performClick();
		assertEquals(1, vMyApp.vDownloader.vArrayListFuture.size());
		assertTrue(cover(vShelf).performLongClick());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(vMyApp.vDownloader.vArrayListFuture.isEmpty());
		vBusy.countDown();
		Thread.sleep(500);
		waitFor(() -> true);
		assertFalse(partial().exists());
		assertFalse(book().exists());
		assertEquals(80, cover(vShelf).getImageAlpha());
	}

	/**
	 * UnZipThread logs each entry before writing it; holding that line holds the unpacking. pUnpacking
	 * opens once an entry is reached, and the unpacking goes on when pGo opens. Returns the log
	 * stream that it replaces, for the test to put back.
	 */
	private static PrintStream holdUnpacking(CountDownLatch pUnpacking, CountDownLatch pGo) {
		PrintStream vStream = ShadowLog.stream;
		ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
			@Override
			public void println(String pLine) {
				if (pLine.contains("Unzipping: ")) {
					pUnpacking.countDown();
					try {
						pGo.await();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		};
		return vStream;
	}

	@Test
	public void stoppingWhileTheBookIsUnpackedLeavesNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		CountDownLatch vUnpacking = new CountDownLatch(1);
		CountDownLatch vGo = new CountDownLatch(1);
		PrintStream vStream = holdUnpacking(vUnpacking, vGo);
		// The stop is asked while the book waits in the queue, and confirmed while it is unpacked.
		CountDownLatch vBusy = holdDownloadThread();
		try {
			cover(vShelf).performClick();
			assertTrue(cover(vShelf).performLongClick());
			vBusy.countDown();
			assertTrue(vUnpacking.await(15, TimeUnit.SECONDS));
			clickDialogButton(AlertDialog.BUTTON_POSITIVE);
			vGo.countDown();
			// The task has ended once the one download thread takes the next job.
			vMyApp.vDownloader.executorService.submit(() -> null).get(15, TimeUnit.SECONDS);
			waitFor(() -> true);
		} finally {
			vBusy.countDown();
			vGo.countDown();
			ShadowLog.stream = vStream;
		}
		assertFalse(partial().exists());
		assertFalse(book().exists());
		assertTrue(vMyApp.vDownloader.vArrayListFuture.isEmpty());
		assertEquals(80, cover(vShelf).getImageAlpha());
	}

	@Test
	public void deletingWhileTheBookIsUnpackedLeavesNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		CountDownLatch vUnpacking = new CountDownLatch(1);
		CountDownLatch vGo = new CountDownLatch(1);
		PrintStream vStream = holdUnpacking(vUnpacking, vGo);
		try {
			cover(vShelf).performClick();
			assertTrue(vUnpacking.await(15, TimeUnit.SECONDS));
			// The book's folder is made, so the long press asks to delete the book.
			assertTrue(book().exists());
			assertTrue(cover(vShelf).performLongClick());
			clickDialogButton(AlertDialog.BUTTON_POSITIVE);
			vGo.countDown();
			waitFor(() -> vMyApp.vDownloader.vArrayListFuture.isEmpty());
		} finally {
			vGo.countDown();
			ShadowLog.stream = vStream;
		}
		assertFalse(partial().exists());
		assertFalse(book().exists());
		assertNull(ShadowToast.getLatestToast());
		assertEquals(80, cover(vShelf).getImageAlpha());
	}

	@Test
	public void aCancelledDialogIsNotReusedForTheNextBook() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		ImageView vOther = inRow(vShelf, 0, R.id.imageview_2);
		String vOtherCode = (String) vOther.getTag(R.string.items_book_code);
		// Stop: both books wait in the queue; B001's dialog is cancelled, the other's answered Yes.
		CountDownLatch vBusy = holdDownloadThread();
		cover(vShelf).performClick();
		vOther.performClick();
		assertTrue(cover(vShelf).performLongClick());
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(vOther.performLongClick());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, vMyApp.vDownloader.vArrayListFuture.size());
		assertEquals("B001", vMyApp.vDownloader.vArrayListFuture.get(0).vBookCode);
		vBusy.countDown();
		waitFor(() -> vMyApp.vDownloader.vArrayListFuture.isEmpty());

		// Delete: both books are on disk; B001's dialog is cancelled, the other's answered Yes.
		assertTrue(new File(vMyApp.getPathFileBMO(), vOtherCode).mkdirs());
		vShelf.onNotifyDataSetChanged();
		assertTrue(cover(vShelf).performLongClick());
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(inRow(vShelf, 0, R.id.imageview_2).performLongClick());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(new File(book(), "pages.xml").exists());
		assertFalse(new File(vMyApp.getPathFileBMO(), vOtherCode).exists());
	}

	/**
	 * Unpacks an archive as a finished download does, and lets its result reach the shelf.
	 */
	private void unpack(MyShelf pShelf, String pCode, byte[] pArchive) throws Exception {
		new File(vMyApp.getPathFileBMO()).mkdirs();
		Files.write(new File(vMyApp.getPathFileBMO(), pCode + ".bmo.download").toPath(), pArchive);
		UnZipThread vThread = new UnZipThread(pShelf, pCode, bar(pShelf));
		vThread.start();
		vThread.join();
		waitFor(() -> true);
	}

	@Test
	public void unpackingMakesTheArchivesFoldersAndAFailureLeavesNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		ByteArrayOutputStream vBytes = new ByteArrayOutputStream();
		ZipOutputStream vZip = new ZipOutputStream(vBytes);
		vZip.putNextEntry(new ZipEntry("media/"));
		vZip.putNextEntry(new ZipEntry("media/voice.wav"));
		byte[] vSound = new byte[20000];
		new Random(1).nextBytes(vSound);
		vZip.write(vSound);
		vZip.close();
		unpack(vShelf, "X001", vBytes.toByteArray());
		assertEquals(20000, new File(vMyApp.getPathFileBMO(), "X001/media/voice.wav").length());
		assertNull(ShadowToast.getLatestToast());

		// The same archive, cut off inside its file.
		unpack(vShelf, "X002", Arrays.copyOf(vBytes.toByteArray(), 10000));
		assertFalse(new File(vMyApp.getPathFileBMO(), "X002").exists());
		assertFalse(new File(vMyApp.getPathFileBMO(), "X002.bmo.download").exists());
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void deletingADownloadedBookRemovesItsFolder() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		assertTrue(new File(book(), "pages.xml").getParentFile().mkdirs());
		vShelf.onNotifyDataSetChanged();
		assertEquals(200, cover(vShelf).getImageAlpha());
		assertTrue(cover(vShelf).performLongClick());
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertFalse(book().exists());
		assertEquals(80, cover(vShelf).getImageAlpha());
	}

	@Test
	public void failedDownloadSaysWhyAndLeavesNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		vServer.stop();
		cover(vShelf).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connect"));
		waitFor(() -> vMyApp.vDownloader.vArrayListFuture.isEmpty());
		assertFalse(partial().exists());
		assertFalse(book().exists());
		assertNotEquals(View.VISIBLE, bar(vShelf).getVisibility());
	}
}
