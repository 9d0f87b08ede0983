/*
 * Checks a library URL and, if the check passes, saves it under the given name, then reports to
 * the AddNetWork screen. The constructor runs on the caller's thread, opening the database and
 * showing dialog 0. run() then does the work and sends vHandlerAddNetWork a Bundle with "status"
 * and, on failure, "message".
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.database.Database;
import com.prilano.services.MyService;
import com.prilano.settings.AddNetWork;

public class AddNetWorkThread extends Thread{

	private String TAG = AddNetWorkThread.class.getName();
	
	/* Global Variable */
	private AddNetWork vAddNetWork;
	private MyService vMyService;
	private Database vDatabase;
	private Bundle vBundle;
	private String vName;
	private String vURL;
	
	public AddNetWorkThread(AddNetWork pAddNetWork, String pName, String pURL) {
		
		super("AddNetWorkThread");
		
		this.vAddNetWork = pAddNetWork;
		this.vName = pName;
		this.vURL = pURL;
		
		this.vMyService = new MyService(this.vAddNetWork);
		this.vBundle = new Bundle();
		this.vDatabase = new Database(this.vAddNetWork.getApplicationContext()).open();
		
		this.vAddNetWork.showDialog(0);
		
	}
	
	@Override
	public void run() {
		
		super.run();
				
		try {
			
			// Both calls return an array: entry 0 is a Boolean success flag and entry 1 the
			// failure text.
			Object[] result = this.vMyService.onVerifiedDRM(this.vURL);
			
			if((Boolean) result[0]) {
				
				result = this.vDatabase.onInsertLibrary(this.vName, this.vURL);
				
				if((Boolean) result[0]) {
					this.vBundle.putBoolean("status", true);
				} else {
					this.vBundle.putBoolean("status", false);
					this.vBundle.putString("message", (String) result[1]);
				}
				
			} else {
				
				this.vBundle.putBoolean("status", false);
				this.vBundle.putString("message", (String) result[1]);
				
			}
				
		} catch(Exception e) {
			this.vBundle.putBoolean("status", false);
			this.vBundle.putString("message", e.toString());
		}
		// Reached after success, failure or a caught exception, so the database opened in the
		// constructor is closed on each path.
		this.vDatabase.close();
		
		Message msg = this.vAddNetWork.vHandlerAddNetWork.obtainMessage();
		msg.setData(this.vBundle);
		this.vAddNetWork.vHandlerAddNetWork.sendMessage(msg);
		
	}
}
