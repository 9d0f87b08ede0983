package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;

import com.prilano.globalvars.MyApp;
import com.prilano.shelf.MyShelf;
import com.prilano.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
 * this thread is used to extract a BMO
 * */
public class UnZipThread extends Thread {
	private String TAG = UnZipThread.class.getName();
	private MyShelf vMyShelf;
	private String vBookId;
	private ProgressBar vProgressBar;
	private Bundle vBundle;
	private MyApp vMyApp;

	public UnZipThread(MyShelf pMyShelf, String pBookId,
			ProgressBar pProgressBar) {
		vMyShelf = pMyShelf;
		vMyApp = (MyApp) vMyShelf.getApplication();
		vBookId = pBookId;
		vBundle = new Bundle();
		vProgressBar = pProgressBar;

	}

	@Override
	public void run() {
		super.run();

		try {

			ZipInputStream zis = new ZipInputStream(new FileInputStream(
					vMyApp.getPathFileBMO() + "/" + vBookId + ".bmo.download"));

			ZipEntry ze;
			int size;

			byte[] buffer = new byte[2048];

			// create the target folder if it is missing
			File f = new File(vMyApp.getPathFileBMO() + "/" + vBookId);
			if (!f.exists()) {
				f.mkdirs();
			}

			// An error inside this block stops the extraction: the archive is closed and the error
			// goes on to the outer catch, which removes both files and reports the failure.
			try {

				while ((ze = zis.getNextEntry()) != null) {
					Log.e(TAG, "Unzipping: " + ze.getName());

					// skip entries that would be written outside the target folder
					File outFile = new File(f, ze.getName());
					// The trailing separator stops a sibling folder whose name only starts with
					// the book id, such as "12" beside "123", from passing the check.
					if (!outFile.getCanonicalPath().startsWith(
							f.getCanonicalPath() + File.separator)) {
						Log.e(TAG, "Skipping entry: " + ze.getName());
						continue;
					}

					// A book deleted while it is unpacked stays deleted: the rest is not unpacked.
					if (!f.exists()) {
						break;
					}

					// A folder entry is made as a folder, and a file's folders before the file.
					if (ze.isDirectory()) {
						outFile.mkdirs();
						continue;
					}
					outFile.getParentFile().mkdirs();

					FileOutputStream fout = new FileOutputStream(
							vMyApp.getPathFileBMO() + "/" + vBookId + "/"
									+ ze.getName());
					BufferedOutputStream bufout = new BufferedOutputStream(
							fout, buffer.length);

					try {
						// read returns -1 at the end of the current entry, not of the whole archive.
						while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
							bufout.write(buffer, 0, size);
						}

						bufout.flush();
					} finally {
						bufout.close();
					}

				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				zis.close();
				throw e;
			}
			zis.close();

			// delete file zip

			if (new File(vMyApp.getPathFileBMO() + "/" + vBookId
					+ ".bmo.download").exists()) {

				Utils.deleteDirectory(new File(vMyApp.getPathFileBMO() + "/"
						+ vBookId + ".bmo.download"));

			}

			vBundle.putBoolean("status", true);
			vBundle.putString("message", "");

		} catch (Exception e) {
			// On failure both the downloaded archive and the partly extracted folder are removed,
			// so nothing partial remains.
			vBundle.putBoolean("status", false);
			vBundle.putString("message", e.toString());
			if (new File(vMyApp.getPathFileBMO() + "/" + vBookId
					+ ".bmo.download").exists()) {

				Utils.deleteDirectory(new File(vMyApp.getPathFileBMO() + "/"
						+ vBookId + ".bmo.download"));

			}

			if (new File(vMyApp.getPathFileBMO() + "/" + vBookId).exists()) {
				Utils.deleteDirectory(new File(vMyApp.getPathFileBMO() + "/"
						+ vBookId));
			}

		}
		// The handler always receives a result; "message" is empty on success.
		Message msg = vMyShelf.vUnZipHandler.obtainMessage();
		msg.setData(vBundle);

		vMyShelf.vUnZipHandler.sendMessage(msg);

	}

}
