package com.prilano.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import com.prilano.database.Database;

/**
 * The books a search found, a row each showing the book's name.
 */
public class MyShelfSearchAdapter extends SimpleCursorAdapter {

	public MyShelfSearchAdapter(Context pContext, Cursor pCursor) {
		super(pContext, android.R.layout.simple_list_item_1, pCursor,
				new String[] {Database.KEY_BOOK_NAME}, new int[] {android.R.id.text1}, 0);
	}
}
