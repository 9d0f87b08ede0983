/*
 * Shows a long toast on MyShelf with the bundle's "message" only when "status" is false; a true
 * status does nothing.
 */
package com.prilano.handler;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.prilano.shelf.MyShelf;

public class UnZipHandler extends Handler {

	MyShelf vMyShelf;
	public UnZipHandler(MyShelf pMyShelf)
	{
		vMyShelf = pMyShelf;
	}
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try
		{
			if(!msg.getData().getBoolean("status"))
			{
				Toast.makeText(vMyShelf, msg.getData().getString("message").toString(), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e)
		{
			Log.e("", "");
		}
	}
}
