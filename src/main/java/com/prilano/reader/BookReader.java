package com.prilano.reader;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.prilano.globalvars.MyApp;

import nso.okms.R;

/**
 * The reader screen: shows the book that ParserPagesXMLThread opened (MyApp.book).
 */
public class BookReader extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader);
		MyApp vMyApp = (MyApp) getApplication();
		// A screen made again (on rotation, say) takes the book over from the old one.
		if (vMyApp.book.getParent() != null) {
			((ViewGroup) vMyApp.book.getParent()).removeView(vMyApp.book);
		}
		((ViewGroup) findViewById(R.id.main_reader)).addView(vMyApp.book);
	}
}
