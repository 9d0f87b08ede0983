/*
 * Public static settings: LOG gates debug logging, and the strings serve as message texts.
 */
package com.quaranix.stream;

public class Constants {
	public static Boolean LOG = true;
	public static String UrlEmpty = "UrlEmpty";
	public static String ERROR_NETWORK_NOT_FOUND = "ERROR_NETWORK_NOT_FOUND";
	public static String PLAYVIDEO = "PLAYVIDEO";
	public static String TEXT_OK = "TEXT_OK";
}
