package com.prilano.items;

/**
 * The answer to getMyBook2: the encrypted book list.
 */
public class ParserXMLDataGetMyBook {

	public String vContent;
}
