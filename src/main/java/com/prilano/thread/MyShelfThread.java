/*
 * Fetches the user's books through MyService.onGetMyBook on its own thread, then posts the outcome
 * to the shelf's handler as a Bundle holding "status" and "message". The handler gets exactly one
 * message per run, whether the call succeeds or fails.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.services.MyService;
import com.prilano.shelf.MyShelf;

/**
 * Loads the user's books from the library server into tbl_book, then tells the shelf.
 */
public class MyShelfThread extends Thread {

	private String TAG = MyShelfThread.class.getName();

	private MyShelf vMyShelf;
	private MyService vMyService;
	private Bundle vBundle;

	public MyShelfThread(MyShelf pMyShelf) {

		super("MyShelfThread");

		this.vMyShelf = pMyShelf;
		this.vMyService = new MyService(pMyShelf);
		this.vBundle = new Bundle();
	}

	@Override
	public void run() {

		super.run();

		try {
			// The casts sit inside the try as well, so a result of the wrong shape is reported as
			// a failed status rather than ending the thread.
			Object[] result = this.vMyService.onGetMyBook();
			this.vBundle.putBoolean("status", (Boolean) result[0]);
			this.vBundle.putString("message", (String) result[1]);
		} catch (Exception e) {
			this.vBundle.putBoolean("status", false);
			this.vBundle.putString("message", e.toString());
		}

		Message msg = this.vMyShelf.vMyShelfHandler.obtainMessage();
		msg.setData(this.vBundle);
		this.vMyShelf.vMyShelfHandler.sendMessage(msg);
	}
}
