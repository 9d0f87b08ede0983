/*
 * Stores the trimmed text of result and message in one ParserXMLDataLogin, matching names
 * case-insensitively; a later element of the same name replaces the earlier one.
 */
package com.prilano.handler;

import com.prilano.items.ParserXMLDataLogin;

/**
 * Reads userLogin2's answer: result and message.
 */
public class ParserXMLLogin extends ParserXMLText {

	private ParserXMLDataLogin data = new ParserXMLDataLogin();

	public ParserXMLDataLogin getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("result"))
			data.vResult = pValue;
		else if (pName.equalsIgnoreCase("message"))
			data.vMessage = pValue;
	}
}
