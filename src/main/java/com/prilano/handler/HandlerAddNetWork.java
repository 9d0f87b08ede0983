/*
 * Delivers a worker's result bundle to the AddNetWork screen: a true "status" calls onSuccess,
 * otherwise its "message" is shown.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;

import com.prilano.settings.AddNetWork;

public class HandlerAddNetWork extends Handler {

	private AddNetWork vAddNetWork;
	private String TAG = HandlerAddNetWork.class.getName();
	public HandlerAddNetWork(AddNetWork pAddNetWork)
	{
		vAddNetWork = pAddNetWork;
	}
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try
		{
			if(msg.getData().getBoolean("status"))
			{
				vAddNetWork.onSuccess();
			}
			else
			{
				vAddNetWork.onShownMessage(msg.getData().getString("message"));
			}
			// Runs after either branch; if a callback throws, dialog 0 stays open and the
			// exception text is shown instead.
			vAddNetWork.dismissDialog(0);
		}
		catch(Exception e)
		{
			vAddNetWork.onShownMessage(e.toString());
		}
	}
}
