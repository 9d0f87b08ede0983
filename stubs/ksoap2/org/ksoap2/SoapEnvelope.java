package org.ksoap2;

/**
 * Stand-in for ksoap2 (not served by any registry here): the members the app calls, written from
 * its callers. A SOAP envelope of a version; VER11 is SOAP 1.1.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;

	public SoapEnvelope(int pVersion) {
		version = pVersion;
	}
}
