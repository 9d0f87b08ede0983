package com.prilano.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Utils {

	/**
	 * Now, in SQLite's timestamp form.
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	/**
	 * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
	 */
	public static String MD5(String pText) {
		try {
			byte[] vDigest = MessageDigest.getInstance("MD5").digest(pText.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, vDigest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * This install's device id: made once, then kept in the app's preferences.
	 */
	public static synchronized String getUUID(Context pContext) {
		SharedPreferences vPreferences = pContext.getSharedPreferences("device", Context.MODE_PRIVATE);
		String vUUID = vPreferences.getString("uuid", null);
		if (vUUID == null) {
			vUUID = UUID.randomUUID().toString();
			vPreferences.edit().putString("uuid", vUUID).commit();
		}
		return vUUID;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteDirectory(File pPath) {
		File[] vChildren = pPath.listFiles();
		if (vChildren != null) {
			for (File vChild : vChildren) {
				deleteDirectory(vChild);
			}
		}
		return pPath.delete();
	}

	/**
	 * Lets go of the drawables of a view and its children, so that a closed screen can be freed.
	 */
	public static void unbindDrawables(View pView) {
		if (pView.getBackground() != null) {
			pView.getBackground().setCallback(null);
		}
		if (pView instanceof ViewGroup && !(pView instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) pView).getChildAt(i));
			}
			((ViewGroup) pView).removeAllViews();
		}
	}
}
