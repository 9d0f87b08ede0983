package com.prilano.globalvars;

import android.app.Application;
import android.database.Cursor;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.reader.Downloader;
import com.prilano.reader.ThumbLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the shelf's loaders and the book that is open.
 */
public class MyApp extends Application {

	private String TAG = MyApp.class.getName();

	public Downloader vDownloader;
	public ThumbLoader shelfLoader;

	// The open book: its pages, each page's links and notes (index = page number), and its view.
	public ArrayList<PageInfo> pageList = new ArrayList<PageInfo>();
	public ArrayList<ArrayList<LinkItem>> links = new ArrayList<ArrayList<LinkItem>>();
	public ArrayList<ArrayList<NoteItem>> notes = new ArrayList<ArrayList<NoteItem>>();
	public BookDisplay book;

	@Override
	public void onCreate() {
		super.onCreate();
		// Both post their results through a Handler, so they are made on the main thread.
		vDownloader = new Downloader();
		shelfLoader = new ThumbLoader(this, "");
	}

	/**
	 * The folder that holds each book's archive and unpacked folder.
	 */
	public String getPathFileBMO() {
		return myConfig.internalStorageShelf + "books";
	}

	/**
	 * The stored user as [name, register id, library URL]; empty when nobody is logged in.
	 */
	public List<String> getUserAndDDcode() {
		List<String> vUser = new ArrayList<String>();
		Database vDatabase = new Database(this).open();
		Object[] vResult = vDatabase.onFetchUser();
		if ((Boolean) vResult[0]) {
			Cursor vCursor = (Cursor) vResult[1];
			if (vCursor.getCount() > 0) {
				vUser.add(vCursor.getString(vCursor.getColumnIndex(Database.KEY_USER_NAME)));
				vUser.add(vCursor.getString(vCursor.getColumnIndex(Database.KEY_USER_REGISTER_ID)));
				vUser.add(vCursor.getString(vCursor.getColumnIndex(Database.KEY_USER_URL)));
			}
			vCursor.close();
		}
		vDatabase.close();
		return vUser;
	}
}
