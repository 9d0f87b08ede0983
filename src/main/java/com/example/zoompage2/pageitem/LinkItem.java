package com.example.zoompage2.pageitem;

/**
 * A link area on a page, in fractions of the page (0..1), and the page it goes to.
 */
public class LinkItem {

	public float left, top, right, bottom;
	public int gotopage;
	public int pageNum;
	public String type;
}
