/*
 * Holds app-wide constants shared across the program: display strings, cover file names, thread
 * pool sizes, a toast duration, anonymous login values, default DRM service address parts, content
 * type tags and on-device storage paths.
 */
package com.prilano.configs;

import android.os.Environment;

public class myConfig {
	public static final String CopyRight = "@2012 vendor.example.";
	public static final String WebSideCompany = "www.agency.example";	
	public static final String nameFCover = "tconfig.fcover";
	public static final String nameFsideCover = "tconfig.fsidecover";
	
	public final static int ReaderThreadPoolSize = 4;
	public final static int ShelfThreadPoolSize = 2;	
	public final static int ThumbThreadPoolSize = 1;
	public final static int ThreadDownloader = 1;
	/**
	 * 10 * 1000 gives 10000, read as milliseconds this is ten seconds.
	 */
	public final static int timeDisplayToast = 10 * 1000;
	
	public final static String anonymousUser = "@ilovedrm";
	public final static String anonymousPassword = "YOUR_ANONYMOUS_PASSWORD";
	public final static String vDefaultDRMName = "Agency Library";
	public final static String vDefaultDRMURL = "http://ebook.agency.example/drm-ilove";
	public final static String vExtensionDRMURL = "/soap/drm/service/ws/1";
	
	public final static String vEBook = "ebook";
	public final static String vVideo = "vdo";
	public final static String vLive = "live1";
	
	/**
	 * Computed once when the class loads, so the path reflects the external storage directory at
	 * that moment; the shelf path appends a subfolder, giving <external>/iBook_Agency/iShelf/.
	 */
	public final static String internalStorage = Environment.getExternalStorageDirectory()+ "/iBook_Agency/";
	public final static String internalStorageShelf = internalStorage+ "iShelf/";
}
