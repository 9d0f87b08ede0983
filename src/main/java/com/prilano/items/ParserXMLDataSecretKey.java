package com.prilano.items;

/**
 * The answer to getDeviceSecretKey2: the device secret, Base64.
 */
public class ParserXMLDataSecretKey {

	public String vKey;
}
