package com.example.zoompage2.pageitem;

/**
 * A note on a page at (x, y), in fractions of the page; a "voice" note's message is its sound file.
 */
public class NoteItem {

	public int page;
	public float x, y;
	public String type;
	public String message;

	public NoteItem(int pPage, float pX, float pY, String pType, String pMessage) {
		page = pPage;
		x = pX;
		y = pY;
		type = pType;
		message = pMessage;
	}
}
