package com.prilano.items;

import java.util.ArrayList;

/**
 * A book's pages.xml: for each page its image (fdata), its thumbnail (fmini) and its section file
 * (fsections), at the same index.
 */
public class PagesParserXMLData {

	private ArrayList<String> fdata = new ArrayList<String>();
	private ArrayList<String> fmini = new ArrayList<String>();
	private ArrayList<String> fsections = new ArrayList<String>();

	public int getPageCount() {
		return fdata.size();
	}

	public ArrayList<String> getFdata() {
		return fdata;
	}

	public ArrayList<String> getFmini() {
		return fmini;
	}

	public ArrayList<String> getFsections() {
		return fsections;
	}
}
