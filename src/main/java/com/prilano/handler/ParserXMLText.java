/*
 * Subclasses fill their data object from onElement, while this class keeps one buffer that gathers
 * the text SAX may deliver over several characters calls.
 */
package com.prilano.handler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the server answers' SAX handlers: hands each element's whole text to onElement.
 */
public abstract class ParserXMLText extends DefaultHandler {

	private StringBuilder vText = new StringBuilder();

	protected abstract void onElement(String pName, String pValue);

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		vText.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Both tags clear the buffer, so only the text after the most recent tag arrives here. A
		// parent element therefore ends with the text after its last child, usually "" once
		// trimmed.
		onElement(localName, vText.toString().trim());
		vText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		vText.append(ch, start, length);
	}
}
