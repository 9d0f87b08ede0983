/*
 * Keeps the trimmed text of the content element in one ParserXMLDataGetMyBook and ignores every
 * other element; a second content element would overwrite the first.
 */
package com.prilano.handler;

import com.prilano.items.ParserXMLDataGetMyBook;

/**
 * Reads getMyBook2's answer: content, the encrypted book list.
 */
public class ParserXMLGetMyBook extends ParserXMLText {

	private ParserXMLDataGetMyBook data = new ParserXMLDataGetMyBook();

	public ParserXMLDataGetMyBook getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("content"))
			data.vContent = pValue;
	}
}
