/*
 * onResume rebuilds the spinner from myConfig's default library followed by each stored one.
 * onLogin hands the trimmed email, the untrimmed password and the selected library's URL to
 * LoginThread, which runs off the main thread. onAddNetWork opens AddNetWork, and coming back from
 * it runs onResume again.
 */
package com.prilano.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.handler.HandlerLogin;
import com.prilano.items.LibraryItem;
import com.prilano.thread.LoginThread;

import java.util.ArrayList;

import nso.okms.R;

/**
 * Logs a user in to the chosen library; the list holds the default library and each one added.
 */
public class Login extends Activity {

	private String TAG = Login.class.getName();
	private Spinner vSpinnerLibrary;
	private EditText vEdtEmail, vEdtPassword;

	public HandlerLogin vHandlerLogin = new HandlerLogin(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		vSpinnerLibrary = (Spinner) findViewById(R.id.spinner1);
		vEdtEmail = (EditText) findViewById(R.id.edtEmail);
		vEdtPassword = (EditText) findViewById(R.id.edtPassword);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, so a library just added shows.
		ArrayList<LibraryItem> vLibraries = new ArrayList<LibraryItem>();
		vLibraries.add(new LibraryItem(myConfig.vDefaultDRMName, myConfig.vDefaultDRMURL));
		Database vDatabase = new Database(this).open();
		// The code reads result[0] as a success flag and result[1], only when that flag is true,
		// as the cursor.
		Object[] vResult = vDatabase.onFetchLibrary(null);
		if ((Boolean) vResult[0]) {
			Cursor vCursor = (Cursor) vResult[1];
			while (vCursor.moveToNext()) {
				// Column 0 is used as the name and column 1 as the URL, the same order as the
				// default library's arguments above.
				vLibraries.add(new LibraryItem(vCursor.getString(0), vCursor.getString(1)));
			}
			vCursor.close();
		}
		vDatabase.close();
		// A new adapter each time drops the previous selection, so the first entry, the default
		// library, is shown again.
		vSpinnerLibrary.setAdapter(new LibraryAdapter(this, vLibraries));
	}

	public void onLogin(View v) {
		String vEmail = vEdtEmail.getText().toString().trim();
		// The password is not trimmed, so spaces at either end count as part of it, unlike the
		// email.
		String vPassword = vEdtPassword.getText().toString();
		if (vEmail.length() == 0 || vPassword.length() == 0) {
			onShownMessage("Please enter your email and password.");
		} else {
			LibraryItem vLibrary = (LibraryItem) vSpinnerLibrary.getSelectedItem();
			new LoginThread(this, vEmail, vPassword, vLibrary.vURL).start();
		}
	}

	public void onAddNetWork(View v) {
		startActivity(new Intent(this, AddNetWork.class));
	}

	public void onShownMessage(String pMessage) {
		Toast.makeText(this, pMessage, Toast.LENGTH_LONG).show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog vProgress = new ProgressDialog(this);
		vProgress.setMessage("Logging in ...");
		vProgress.setCancelable(false);
		return vProgress;
	}

	/**
	 * Shows each library by its name through the library_item layout.
	 */
	private static class LibraryAdapter extends ArrayAdapter<LibraryItem> {

		LibraryAdapter(Context pContext, ArrayList<LibraryItem> pLibraries) {
			super(pContext, R.layout.library_item, pLibraries);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no field id, ArrayAdapter treats the whole library_item row as a TextView. The
			// text it set from toString is replaced by the library's name.
			TextView vView = (TextView) super.getView(position, convertView, parent);
			vView.setText(getItem(position).vName);
			return vView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// Drop-down rows reuse getView, so they also show names instead of toString.
			return getView(position, convertView, parent);
		}
	}
}
