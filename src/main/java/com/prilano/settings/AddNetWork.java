/*
 * onAddNetWork rejects an empty trimmed name or URL with a toast, and otherwise starts
 * AddNetWorkThread to do the check off the main thread. onSuccess toasts and closes the screen,
 * while onShownMessage only toasts its text.
 */
package com.prilano.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.prilano.handler.HandlerAddNetWork;
import com.prilano.thread.AddNetWorkThread;

import nso.okms.R;

/**
 * Adds a library server: its name and URL, checked against the server before it is stored.
 */
public class AddNetWork extends Activity {

	private String TAG = AddNetWork.class.getName();
	private EditText vEdtName, vEdtURL;

	public HandlerAddNetWork vHandlerAddNetWork = new HandlerAddNetWork(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_network);
		vEdtName = (EditText) findViewById(R.id.vEdtName);
		vEdtURL = (EditText) findViewById(R.id.vEdtURL);
	}

	public void onAddNetWork(View v) {
		String vName = vEdtName.getText().toString().trim();
		String vURL = vEdtURL.getText().toString().trim();
		if (vName.length() == 0 || vURL.length() == 0) {
			onShownMessage("Please enter the library's name and URL.");
		} else {
			new AddNetWorkThread(this, vName, vURL).start();
		}
	}

	public void onSuccess() {
		Toast.makeText(this, "Library added.", Toast.LENGTH_LONG).show();
		finish();
	}

	public void onShownMessage(String pMessage) {
		Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog vProgress = new ProgressDialog(this);
		vProgress.setMessage("Checking the library ...");
		vProgress.setCancelable(false);
		return vProgress;
	}
}
