package com.example.zoompage2.page;

/**
 * One page of an open book: its image (fdata) and thumbnail (fmini) inside the book's folder.
 */
public class PageInfo {

	public String bookCode;
	public String key;
	public int pageNum;
	public String fdata;
	public String fmini;

	public PageInfo(String pBookCode, String pKey, int pPageNum, String pFdata, String pFmini) {
		bookCode = pBookCode;
		key = pKey;
		pageNum = pPageNum;
		fdata = pFdata;
		fmini = pFmini;
	}
}
