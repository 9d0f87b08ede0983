/*
 * Turns a login result bundle into navigation: a true "status" opens MyShelf and finishes Login,
 * otherwise the bundle's "message" is shown.
 */
package com.prilano.handler;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilano.globalvars.MyApp;
import com.prilano.settings.Login;
import com.prilano.shelf.MyShelf;

public class HandlerLogin extends Handler{

	Login vLogin;
	MyApp myApp;
	public HandlerLogin(Login pLogin)
	{
		vLogin = pLogin;
	}
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try
		{
			if(msg.getData().getBoolean("status"))
			{
				vLogin.startActivity(new Intent(vLogin, MyShelf.class));
				vLogin.finish();
			}
			else
			{
				vLogin.onShownMessage(msg.getData().getString("message"));
			}
			// Dialog 0 is dismissed in both cases; an exception in a branch skips this step.
			vLogin.dismissDialog(0);
		}
		catch(Exception e)
		{
			Log.e("", "");
		}
	}
}
