package com.prilano.handler;

import android.util.Log;

import com.prilano.items.ParserXMLDataBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that fills one ParserXMLDataBook from a book list, appending one value per matching
 * element.
 */
public class ParserXMLBook extends DefaultHandler{

	/**
	 * This field is static, so all instances share it, and every "books" start tag replaces it.
	 */
	private static ParserXMLDataBook data = null;
	private String TAG = ParserXMLBook.class.getName();
	
	public ParserXMLDataBook getPagesXMLData() {
		return data;
	}
	
	String elementValue = null;
	Boolean elementOn = false;
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		elementOn = true;
		elementValue = "";
		if(localName.equalsIgnoreCase("books"))
		{
			// A field tag met before any "books" tag finds data null; the exception is caught and
			// logged in endElement.
			data = new ParserXMLDataBook();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		elementOn = false;
		try
		{
				if (localName.equalsIgnoreCase("code"))
					data.setBookCode(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("name"))
					data.setName(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("category"))
					data.setCategory(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("author"))
					data.setAuthor(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("publisher"))
					data.setPublisher(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("online"))
					data.setOnline(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("borrowed"))
					data.setBorrowed(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("borrowedExpire"))
					data.setBorrowedExpire(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("description"))
					data.setDescription(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("license"))
					data.setLicense(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("cover"))
					data.setCover(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("sidecover"))
					data.setSidecover(elementValue == "" ? "" : elementValue);
				else if (localName.equalsIgnoreCase("downloadUrl"))
					data.setDownloadUrl(elementValue == "" ? "" : elementValue);
				// Cleared after every end tag, so an element with no text stores "".
				elementValue = "";
		}
		catch(Exception e)
		{
			android.util.Log.e(TAG, e.toString());
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try
		{
			// Every chunk up to the end tag is kept, so a value that the parser splits at an
			// entity such as &amp; stays whole. The flag drops text between an end tag and the
			// next start tag.
			if (elementOn) {
				elementValue  += new String(ch, start, length);
			}
		}
		catch(Exception e)
		{
			Log.e("", "");
		}
	}
}
