/*
 * Holds three public String fields, with no methods; each starts null.
 */
package com.prilano.items;

public class ParserXMLDataGetServerConfig {

	public String loginservice;
	public String logintype;
	public String passwordtype;
}
