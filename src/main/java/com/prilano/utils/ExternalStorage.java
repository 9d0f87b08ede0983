package com.prilano.utils;

import android.os.Environment;

public class ExternalStorage {

	/**
	 * True when the external storage is mounted for reading and writing.
	 */
	public boolean getExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
