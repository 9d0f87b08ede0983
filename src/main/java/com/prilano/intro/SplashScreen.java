/*
 * Shows a splash layout while a worker thread checks the local database for a stored user, then
 * passes the outcome to mHandlerSplash as a Bundle with a "status" flag. The handler opens MyShelf
 * when the flag is true and Login otherwise, then finishes the splash. isCreateFolder separately
 * creates the book and shelf folders when external storage is available.
 */
package com.prilano.intro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.settings.Login;
import com.prilano.shelf.MyShelf;
import com.prilano.utils.ExternalStorage;
import com.prilano.utils.Logger;

import java.io.File;

import nso.okms.R;

public class SplashScreen extends Activity{

	private String TAG = SplashScreen.class.getName();
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash_screen);
		
		try
		{
			new splashThread(this).start();
		}
		catch(Exception e)
		{
			Logger.appendLog(getApplicationContext(),TAG + " : "
					+e.toString());
		}
	}//End Create
	
	/**
	 * Created on the main thread, so handleMessage runs there and may start activities; the
	 * "message" entry is not read.
	 */
	public Handler mHandlerSplash = new Handler()
	{
		public void handleMessage(Message msg)
		{
	    		try
	    		{
	    			if(msg.getData().getBoolean("status"))
	    			{
	    				startActivity(new Intent(SplashScreen.this, MyShelf.class));
	    			}
	    			else
	    			{
	    				startActivity(new Intent(SplashScreen.this, Login.class));
	    			}
	    			// Finishing in both branches keeps Back on the next screen from returning to
	    			// the splash.
	    			finish();
	    		}
	    		catch (Exception e) {
	    			Logger.appendLog(getApplicationContext(),TAG + " : " + e.toString());
				}
		}
	};
	
	/**
	 * False when storage is unavailable or an exception occurs; folders that already exist are
	 * left untouched.
	 */
	public Boolean isCreateFolder()
	{
		Boolean vIsCreate;
		try
		{
			ExternalStorage vExternalStorage = new ExternalStorage();
			if(vExternalStorage.getExternalStorageAvailable())
			{
				File mDirectoryBooks = new File(myConfig.internalStorage);
				File mDirectoryStorageShelf = new File(myConfig.internalStorageShelf);
				if(!mDirectoryBooks.exists())
					mDirectoryBooks.mkdir();
				if(!mDirectoryStorageShelf.exists())
					mDirectoryStorageShelf.mkdir();
				vIsCreate = true;
			}
			else
				vIsCreate = false;
		}
		catch(Exception e)
		{
			Logger.appendLog(getApplicationContext(),TAG + " : " + e.toString());
			vIsCreate = false;
		}
		return vIsCreate;
	}
		
	public class splashThread extends Thread
	{
		private SplashScreen vSplashScreen;
		private Database vDatabase;
		private Bundle vBundle;
		public splashThread(SplashScreen pSplashScreen)
		{
			setName(this.getName());
			vSplashScreen = pSplashScreen;
			// Opened on the creating thread and closed at the end of run on the worker thread.
			vDatabase = new Database(vSplashScreen).open();
			vBundle = new Bundle();
		}
		
		public void run()
		{
			super.run();
						
			try 
			{	
				Thread.sleep(1000);
				Object[] result = vDatabase.onFetchUser();
				// result[0] is the fetch flag and result[1] the user cursor; at least one row
				// gives true, otherwise false.
				if((Boolean)result[0])
				{
					Cursor vUser = (Cursor) result[1];
					if(vUser.getCount() > 0)
					{
						vBundle.putBoolean("status", true);
						vBundle.putString("message", "");
					}
					else
					{
						vBundle.putBoolean("status", false);
						vBundle.putString("message", "");
					}
					vUser.close();
				}
				else
				{
					vBundle.putBoolean("status", false);
					vBundle.putString("message", "");
				}
			}
			catch(Exception e)
			{
				// Any exception, such as a failed cast, still sends false, so the handler falls
				// back to Login.
				vBundle.putBoolean("status", false);
				vBundle.putString("message", e.toString());
			}
			vDatabase.close();
			
			Message vMsg = vSplashScreen.mHandlerSplash.obtainMessage();
			vMsg.setData(vBundle);
			vSplashScreen.mHandlerSplash.sendMessage(vMsg);
		}
	}
			
}
