/*
 * Lists the shelf books matching the "key_search" extra that MyShelf passes in. onCreate builds
 * the action bar, runs the search on the UI thread and, when the query reports success, hands its
 * cursor to the list adapter. That cursor stays open until onDestroy. The action bar's up button
 * acts like Back.
 */
package com.prilano.shelf;

import android.app.ActionBar;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ListView;

import com.prilano.adapter.MyShelfSearchAdapter;
import com.prilano.database.Database;

import nso.okms.R;

public class MyShelfSearch extends Activity{

	private ListView vListView;
	private MyShelfSearchAdapter vMyShelfSearchAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.my_search);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		onActionBar();
		onFindViewById();
		
		// getExtras must not be null; both MyShelf search paths put "key_search" in a Bundle.
		String vKeySearch = getIntent().getExtras().getString("key_search");
				
		Database vDatabase = new Database(this).open();
		Object[] vResult = vDatabase.onSearchBook(vKeySearch);
		// When the search reports false no adapter is set, so the list stays empty and onDestroy
		// has no cursor to close.
		if((Boolean) vResult[0]) {
			vMyShelfSearchAdapter = new MyShelfSearchAdapter(this, (Cursor) vResult[1]);
			vListView.setAdapter(vMyShelfSearchAdapter);
		}
		vDatabase.close();
		
	}
	
	public void onFindViewById() {
		vListView = (ListView) findViewById(R.id.vListview);
	}
	
	void onActionBar() {
		ActionBar ab = getActionBar();
		ab.setTitle("Search");
		ab.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.bg_header_shelf));
		ab.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// This id comes from the up arrow enabled in onActionBar.
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The search's cursor closes with this screen.
		if(vMyShelfSearchAdapter != null) {
			vMyShelfSearchAdapter.getCursor().close();
		}
		super.onDestroy();
	}
}
