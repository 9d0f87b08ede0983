/*
 * Fills one ParserXMLDataGetServerConfig with each element's trimmed text as ParserXMLText reports
 * it. Names match case-insensitively, a repeated element overwrites the earlier value, and every
 * other element is ignored.
 */
package com.prilano.handler;

import com.prilano.items.ParserXMLDataGetServerConfig;

/**
 * Reads getServerConfig's answer: loginservice, logintype and passwordtype.
 */
public class ParserXMLGetServerConfig extends ParserXMLText {

	private ParserXMLDataGetServerConfig data = new ParserXMLDataGetServerConfig();

	public ParserXMLDataGetServerConfig getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("loginservice"))
			data.loginservice = pValue;
		else if (pName.equalsIgnoreCase("logintype"))
			data.logintype = pValue;
		else if (pName.equalsIgnoreCase("passwordtype"))
			data.passwordtype = pValue;
	}
}
