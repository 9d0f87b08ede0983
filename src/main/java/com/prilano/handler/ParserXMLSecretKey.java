/*
 * Keeps the trimmed text of the key element in one ParserXMLDataSecretKey; the field stays null
 * when no key element appears, and other elements are ignored.
 */
package com.prilano.handler;

import com.prilano.items.ParserXMLDataSecretKey;

/**
 * Reads getDeviceSecretKey2's answer: key.
 */
public class ParserXMLSecretKey extends ParserXMLText {

	private ParserXMLDataSecretKey data = new ParserXMLDataSecretKey();

	public ParserXMLDataSecretKey getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("key"))
			data.vKey = pValue;
	}
}
