package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prilano.shelf.MyShelf;

/**
 * Shows the shelf once a sync has ended; a failed sync also shows its message, and the shelf keeps
 * the books stored before.
 */
public class MyShelfHandler extends Handler {

	private String TAG = MyShelfHandler.class.getName();
	private MyShelf vMyShelf;

	public MyShelfHandler(MyShelf pMyShelf) {
		vMyShelf = pMyShelf;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			vMyShelf.onRefreshMyShelf();
			if (!msg.getData().getBoolean("status")) {
				Toast.makeText(vMyShelf, msg.getData().getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}
}
