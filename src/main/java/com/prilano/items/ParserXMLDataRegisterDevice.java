package com.prilano.items;

/**
 * The answer to registerDevice: vSuccess is "1" when the device was registered under vRegisterID.
 */
public class ParserXMLDataRegisterDevice {

	public String vSuccess;
	public String vRegisterID;
}
