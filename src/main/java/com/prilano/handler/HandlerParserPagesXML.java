package com.prilano.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prilano.reader.BookReader;
import com.prilano.shelf.MyShelf;

/**
 * Takes the result of reading a book's pages: opens the reader, or shows why the book can't open.
 */
public class HandlerParserPagesXML extends Handler {

	private String TAG = HandlerParserPagesXML.class.getName();
	private MyShelf vMyShelf;

	public HandlerParserPagesXML(MyShelf pMyShelf) {
		vMyShelf = pMyShelf;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			vMyShelf.dismissDialog(vMyShelf.DIALOG_LOADING);
			if (msg.getData().getBoolean("status")) {
				vMyShelf.startActivity(new Intent(vMyShelf, BookReader.class));
			} else {
				Toast.makeText(vMyShelf, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
