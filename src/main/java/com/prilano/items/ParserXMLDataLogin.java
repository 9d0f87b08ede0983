package com.prilano.items;

/**
 * The answer to userLogin2: vResult is "true" or "false", vMessage says why.
 */
public class ParserXMLDataLogin {

	public String vResult;
	public String vMessage;
}
