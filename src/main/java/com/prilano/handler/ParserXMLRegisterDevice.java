/*
 * Copies the trimmed text of success and registerId into one ParserXMLDataRegisterDevice. Names
 * match case-insensitively, a repeated element overwrites the earlier value, and a missing one
 * leaves its field null.
 */
package com.prilano.handler;

import com.prilano.items.ParserXMLDataRegisterDevice;

/**
 * Reads registerDevice's answer: success and registerId.
 */
public class ParserXMLRegisterDevice extends ParserXMLText {

	private ParserXMLDataRegisterDevice data = new ParserXMLDataRegisterDevice();

	public ParserXMLDataRegisterDevice getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("success"))
			data.vSuccess = pValue;
		else if (pName.equalsIgnoreCase("registerId"))
			data.vRegisterID = pValue;
	}
}
