package com.prilano.handler;

import com.prilano.items.PagesParserXMLData;

/**
 * Reads a book's pages.xml: one page element a page, each with fdata, fmini and fsections.
 */
public class PagesParserXMLHandler extends ParserXMLText {

	private PagesParserXMLData data = new PagesParserXMLData();

	public PagesParserXMLData getPagesXMLData() {
		return data;
	}

	@Override
	protected void onElement(String pName, String pValue) {
		if (pName.equalsIgnoreCase("fdata"))
			data.getFdata().add(pValue);
		else if (pName.equalsIgnoreCase("fmini"))
			data.getFmini().add(pValue);
		else if (pName.equalsIgnoreCase("fsections"))
			data.getFsections().add(pValue);
	}
}
