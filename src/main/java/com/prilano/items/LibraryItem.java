/*
 * Pairs a library's display name with its URL in two public fields.
 */
package com.prilano.items;

public class LibraryItem {

	public String vName;
	public String vURL;
	
	public LibraryItem(String pName, String pURL)
	{
		vName = pName;
		vURL = pURL;
	}
}
