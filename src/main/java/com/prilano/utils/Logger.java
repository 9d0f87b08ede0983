/*
 * Appends one line to log.txt in the app's private files folder, stamped with
 * Utils.getCurrentDate. The method is synchronized so that concurrent writers do not mix their
 * lines, and a failure only goes to Logcat.
 */
package com.prilano.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class Logger {

	private static String TAG = Logger.class.getName();

	/**
	 * Adds a dated line to the app's log file.
	 */
	public static synchronized void appendLog(Context pContext, String pText) {
		try {
			FileWriter vWriter = new FileWriter(new File(pContext.getFilesDir(), "log.txt"), true);
			vWriter.write(Utils.getCurrentDate() + " " + pText + "\n");
			vWriter.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
