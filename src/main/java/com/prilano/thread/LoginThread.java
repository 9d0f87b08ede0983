/*
 * Logs a user in off the UI thread and reports back to the Login screen. The constructor shows
 * dialog 0. run() calls onUserLogin with the email, password and URL, then sends vHandlerLogin a
 * Bundle. Its "status" marks success, and its "message" is empty on success, or holds the
 * service's text or the exception text on failure.
 */
package com.prilano.thread;

import android.os.Bundle;
import android.os.Message;

import com.prilano.globalvars.MyApp;
import com.prilano.services.MyService;
import com.prilano.settings.Login;
import com.prilano.utils.Logger;

public class LoginThread extends Thread {

	// Debug TAG
	private String TAG = LoginThread.class.getName();

	// Global Var
	private Login vLogin;
	private MyApp myApp;
	private MyService vService;
	private Bundle bundle;
	private String email;
	private String password;
	private String vURL;
	private String mDDCode;
	private Object[] result;
	private Boolean mCompleted = true;

	// Constructor
	public LoginThread(Login pLogin, String pEmail, String pPassword, String pURL) {

		super("LoginThread");

		this.vLogin = pLogin;
		myApp = (MyApp) this.vLogin.getApplication();
		this.email = pEmail;
		this.password = pPassword;
		this.vURL = pURL;

		this.vService = new MyService(pLogin);
		this.bundle = new Bundle();

		this.vLogin.showDialog(0);
		
	}

	@Override
	public void run() {
		
		super.run();
		
		try {

			this.result = this.vService.onUserLogin(this.email, this.password, vURL);

			if ((Boolean) this.result[0]) {
				this.bundle.putBoolean("status", true);
				this.bundle.putString("message", "");
			} else {
				this.bundle.putBoolean("status", false);
				this.bundle.putString("message", (String) this.result[1]);
			}

		} catch (Exception e) {
			// Exceptions also go to Logger.appendLog before being reported.
			Logger.appendLog(this.vLogin.getApplicationContext(), TAG + " : " + e.toString());
			this.bundle.putBoolean("status", false);
			this.bundle.putString("message", e.toString());
		}

		Message msg = vLogin.vHandlerLogin.obtainMessage();
		msg.setData(bundle);
		vLogin.vHandlerLogin.sendMessage(msg);
		
	}

}
