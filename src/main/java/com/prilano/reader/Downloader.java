/*
 * startDownload, run on the main thread, skips a book already queued and submits a BookTask to a
 * fixed pool sized by myConfig.ThreadDownloader. A task streams the file while moving the
 * ProgressBar, then starts UnZipThread and waits for it. On an exception it deletes the partial
 * file and, unless stopped, sends status false with the message to MyShelf.vUnZipHandler. Unless a
 * stop ends it first, it then posts to the main thread to drop its queue item and refresh the
 * shelf. onCancelTask sets the task's stop flag, which the read loop, the code after unpacking and
 * that post each check.
 */
package com.prilano.reader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.prilano.configs.myConfig;
import com.prilano.globalvars.MyApp;
import com.prilano.items.LoaderItem;
import com.prilano.shelf.MyShelf;
import com.prilano.thread.UnZipThread;
import com.prilano.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads books: each into <books folder>/<code>.bmo.download, then UnZipThread unpacks it. The
 * queue, vArrayListFuture, is only changed on the main thread.
 */
public class Downloader {

	private String TAG = Downloader.class.getName();
	private Handler handler = new Handler();
	public ExecutorService executorService = Executors.newFixedThreadPool(myConfig.ThreadDownloader);
	/**
	 * Matched by book code, case-insensitively, both to refuse a second download of a book and to
	 * find the task to cancel.
	 */
	public ArrayList<LoaderItem> vArrayListFuture = new ArrayList<LoaderItem>();

	public void startDownload(MyShelf pMyShelf, String pBookCode, String pURL, List<String> pUser,
			ProgressBar pProgressBar) {
		for (int i = 0; i < vArrayListFuture.size(); i++) {
			if (vArrayListFuture.get(i).vBookCode.equalsIgnoreCase(pBookCode)) {
				return;
			}
		}
		pProgressBar.setProgress(0);
		pProgressBar.setVisibility(View.VISIBLE);
		BookTask vTask = new BookTask(pMyShelf, pBookCode, pURL, pProgressBar);
		vArrayListFuture.add(new LoaderItem(pBookCode, pURL, executorService.submit(vTask), vTask));
	}

	public void onCancelTask(String pBookCode) {
		for (int i = 0; i < vArrayListFuture.size(); i++) {
			LoaderItem vItem = vArrayListFuture.get(i);
			if (vItem.vBookCode.equalsIgnoreCase(pBookCode)) {
				BookTask vTask = (BookTask) vItem.vObject;
				// Set before the cancel so that a task already running stops reading at its next
				// loop check.
				vTask.vStop = true;
				// Not interrupted: a running task waits for its unpacking, then removes the book.
				vItem.vFuture.cancel(false);
				// Removed at once, so any post the task still makes finds no item and remove(null)
				// leaves the list unchanged.
				vArrayListFuture.remove(i);
				// A task cancelled before it started never runs, so its partial file is deleted
				// here.
				vTask.onDeletePartial();
				vTask.vMyShelf.onNotifyDataSetChanged();
				return;
			}
		}
	}

	class BookTask implements Runnable {

		MyShelf vMyShelf;
		String vBookCode, vURL;
		ProgressBar vProgressBar;
		File vFile;
		volatile boolean vStop = false;

		BookTask(MyShelf pMyShelf, String pBookCode, String pURL, ProgressBar pProgressBar) {
			vMyShelf = pMyShelf;
			vBookCode = pBookCode;
			vURL = pURL;
			vProgressBar = pProgressBar;
			vFile = new File(((MyApp) pMyShelf.getApplication()).getPathFileBMO(), pBookCode + ".bmo.download");
		}

		void onDeletePartial() {
			vFile.delete();
		}

		@Override
		public void run() {
			try {
				vFile.getParentFile().mkdirs();
				HttpURLConnection vConnection = (HttpURLConnection) new URL(vURL).openConnection();
				int vCode = vConnection.getResponseCode();
				if (vCode != HttpURLConnection.HTTP_OK) {
					throw new Exception("Download failed: HTTP " + vCode + " " + vConnection.getResponseMessage());
				}
				// Is -1 when the server sends no length; the check below then leaves the bar
				// unchanged.
				long vLength = vConnection.getContentLength();
				InputStream vInput = vConnection.getInputStream();
				OutputStream vOutput = new FileOutputStream(vFile);
				byte[] vBuffer = new byte[8192];
				long vDone = 0;
				int vRead;
				try {
					// vStop is checked before each read, so a cancel takes effect after at most
					// one more 8192-byte buffer, or once a blocked read returns.
					while (!vStop && (vRead = vInput.read(vBuffer)) != -1) {
						vOutput.write(vBuffer, 0, vRead);
						vDone += vRead;
						if (vLength > 0) {
							// Gives the percent done; for example, 4096 of 16384 bytes gives 25.
							// The long product avoids int overflow on large files.
							vProgressBar.setProgress((int) (vDone * 100 / vLength));
						}
					}
				} finally {
					vOutput.close();
					vInput.close();
					vConnection.disconnect();
				}
				// A stopped download is discarded without unpacking, and the return skips the
				// main-thread post because onCancelTask has already removed the item.
				if (vStop) {
					onDeletePartial();
					return;
				}
				UnZipThread vUnZipThread = new UnZipThread(vMyShelf, vBookCode, vProgressBar);
				vUnZipThread.start();
				// The pool thread stays busy until unpacking ends, so a stop that arrives
				// meanwhile is seen by the post below.
				vUnZipThread.join();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				onDeletePartial();
				if (vStop) {
					return;
				}
				Bundle vBundle = new Bundle();
				vBundle.putBoolean("status", false);
				vBundle.putString("message", e.toString());
				Message vMessage = vMyShelf.vUnZipHandler.obtainMessage();
				vMessage.setData(vBundle);
				vMyShelf.vUnZipHandler.sendMessage(vMessage);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (vStop) {
						Utils.deleteDirectory(new File(vFile.getParentFile(), vBookCode));
					}
					vArrayListFuture.remove(findItem());
					vMyShelf.onNotifyDataSetChanged();
				}
			});
		}

		/**
		 * Matches by identity rather than by code, so it finds only this task's item, or null once
		 * the item has been removed.
		 */
		LoaderItem findItem() {
			for (LoaderItem vItem : vArrayListFuture) {
				if (vItem.vObject == this) {
					return vItem;
				}
			}
			return null;
		}
	}
}
