/*
 * Wraps a local SQLite database of five tables (users, books, bookmarks, notes and libraries)
 * behind methods that each return a two-element Object array: index 0 is a Boolean success flag,
 * and index 1 is the result (a Cursor, a Long row id or a Boolean delete flag), or the exception
 * text when something throws. open() must be called before any other method; it builds the nested
 * SQLiteOpenHelper, which creates every table on first use, and stores the writable handle that
 * all query methods share. Returned cursors stay open for the caller to read and close, and
 * close() releases the helper.
 */
package com.prilano.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prilano.utils.Logger;
import com.prilano.utils.Utils;

public class Database {

	/**
	 * Column names used in ContentValues keys and query projections; several tables reuse the same
	 * strings such as _id, _user and _time, so SQLite only sees the string, not which constant was
	 * chosen.
	 */
	public static final String KEY_USER_ID = "_id";
	public static final String KEY_USER_NAME = "_user_name";
	public static final String KEY_USER_REGISTER_ID = "_register_id";
	public static final String KEY_USER_URL = "_url";
	public static final String KEY_USER_LAST_TIME = "_time";

	public static final String KEY_BOOK_ID = "_id";
	public static final String KEY_BOOK_BOOKCODE = "_code";
	public static final String KEY_BOOK_NAME = "_name";
	public static final String KEY_BOOK_TYPE = "_type";
	public static final String KEY_BOOK_AUTHOR = "_author";
	public static final String KEY_BOOK_PUBLISHER = "_publisher";
	public static final String KEY_BOOK_BORROWEDEXPIRE = "_borrowed_expire";
	public static final String KEY_BOOK_SHORT_DESCRIPTION = "_short_description";
	public static final String KEY_BOOK_CATEGORY = "_category";
	public static final String KEY_BOOK_LICENSE = "_license";
	public static final String KEY_BOOK_URLDOWNLOAD_COVER = "_urldownload_cover";
	public static final String KEY_BOOK_URLDOWNLOAD_SIDECOVER = "_urldownload_sidecover";
	public static final String KEY_BOOK_DOWNLOAD_URL_BOOK = "_download_url_book";
	public static final String KEY_BOOK_DOWNLOAD_URL_VDO = "_download_url_vdo";
	public static final String KEY_BOOK_LAST_TIME = "_time";
	public static final String KEY_BOOK_PAGE_LAST_READ = "_page_last_read";

	public static final String KEY_LIBRARY_ID = "_id";
	public static final String KEY_LIBRARY_NAME = "_library_name";
	public static final String KEY_LIBRARY_URL = "_library_url";
	public static final String KEY_LIBRARY_DATE = "_library_date";

	public static final String KEY_NOTE_ID = "_id";
	public static final String KEY_NOTE_USER = "_user";
	public static final String KEY_NOTE_BOOK_ID = "_book_id";
	public static final String KEY_NOTE_PAGE_ID = "_page_id";
	public static final String KEY_NOTE_TYPE = "_type";
	public static final String KEY_NOTE_XCOORDINATE = "_xcoordinate";
	public static final String KEY_NOTE_YCOORDINATE = "_ycoordinate";
	public static final String KEY_NOTE_MESSAGE = "_message";
	public static final String KEY_NOTE_DATE = "_date";

	public static final String KEY_BOOKMARK_ID = "_id";
	public static final String KEY_BOOKMARK_USER = "_user";
	public static final String KEY_BOOKMARK_BOOK_ID = "_book_id";
	public static final String KEY_BOOKMARK_PAGE_ID = "_page_id";
	public static final String KEY_BOOKMARK_MESSAGE = "_message";
	public static final String KEY_BOOKMARK_DATE = "_date";

	private String TAG = Database.class.getName();

	private DatabaseHelper _databaseHelper;
	/**
	 * Set only by open(); until then it is null, so any query method called first throws a
	 * NullPointerException that its catch turns into a false flag with the message.
	 */
	private SQLiteDatabase _sQLiteDatabase;
	private Context _context;
	/**
	 * Handed to SQLiteOpenHelper, which compares it with the version stored in the database file
	 * and calls onUpgrade when this number is higher.
	 */
	private int DATABASE_VERSION = 3;
	private String DATABASE_NAME = "ops_vl_database";
	private String DATABASE_TABLE_TBL_USER = "tbl_user",
			DATABASE_TABLE_TBL_BOOK = "tbl_book",
			DATABASE_TABLE_TBL_BOOKMARK = "tbl_bookmark",
			DATABASE_TABLE_TBL_NOTE = "tbl_note",
			DATABASE_TABLE_TBL_LIBRARY = "tbl_library";

	/**
	 * Schema strings are instance fields built from the table-name fields above; Java initializes
	 * fields in textual order, so those names must stay declared before these or the statements
	 * would contain null. SQLite does not enforce the length in TEXT(n).
	 */
	private String SQL_DATABASE_TABLE_TBL_USER = "CREATE TABLE "
			+ DATABASE_TABLE_TBL_USER
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "_user_name TEXT(100) NOT NULL,"
			+ "_register_id TEXT(100) NOT NULL,"
			+ "_url TEXT(100) NOT NULL,"
			+ "_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

	/**
	 * _page_last_read defaults to 1 and onInsertBook never sets it, so a newly inserted book
	 * starts at page 1; _time has a default, but the insert methods overwrite it with
	 * Utils.getCurrentDate().
	 */
	private String SQL_DATABASE_TABLE_TBL_BOOK = "CREATE TABLE "
			+ DATABASE_TABLE_TBL_BOOK
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "_code TEXT(30) NOT NULL,"
			+ "_name TEXT(500) DEFAULT '',"
			+ "_category TEXT(10) DEFAULT '',"
			+ "_type TEXT(20) NOT NULL,"
			+ "_author TEXT(200) NOT NULL,"
			+ "_publisher TEXT(200) NOT NULL,"
			+ "_borrowed_expire TEXT(200) NOT NULL,"
			+ "_short_description TEXT(500) DEFAULT '',"
			+ "_license TEXT(50) DEFAULT '',"
			+ "_urldownload_cover TEXT(200) DEFAULT '',"
			+ "_urldownload_sidecover TEXT(200) DEFAULT '',"
			+ "_download_url_book TEXT(200) DEFAULT '',"
			+ "_download_url_vdo TEXT(200) DEFAULT '',"
			+ "_page_last_read INTEGER NOT NULL DEFAULT 1, "
			+ "_time TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

	/**
	 * _page_id defaults to 0 when an insert leaves it out.
	 */
	private String SQL_DATABASE_TABLE_TBL_BOOKMARK = "CREATE TABLE "
			+ DATABASE_TABLE_TBL_BOOKMARK + "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "_user TEXT(30) NOT NULL," + "_book_id TEXT(30) NOT NULL,"
			+ "_page_id INTEGER NOT NULL DEFAULT 0, "
			+ "_message TEXT(500) DEFAULT '',"
			+ "_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

	private String SQL_DATABASE_TABLE_TBL_NOTE = "CREATE TABLE "
			+ DATABASE_TABLE_TBL_NOTE + "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + "_user TEXT(30) NOT NULL,"
			+ "_book_id TEXT(30) NOT NULL,"
			+ "_page_id INTEGER NOT NULL DEFAULT 0, " + "_type TEXT(30) NOT NULL,"
			+ "_xcoordinate TEXT(30) NOT NULL,"
			+ "_ycoordinate TEXT(30) NOT NULL,"
			+ "_message TEXT(500) DEFAULT '',"
			+ "_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

	private String SQL_DATABASE_TABLE_TBL_LIBRARY = "CREATE TABLE "
			+ DATABASE_TABLE_TBL_LIBRARY
			+ "("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ "_library_name TEXT(100) NOT NULL,"
			+ "_library_url TEXT(100) NOT NULL,"
			+ "_library_date TIMESTAMP DEFAULT CURRENT_TIMESTAMP)";

	/**
	 * Only stores the context; nothing is opened until open() is called.
	 */
	public Database(Context pContext) {
		this._context = pContext;
	}

	/**
	 * Returns this so a caller can chain new Database(ctx).open(); returns null when the helper
	 * cannot create or open the file, so the result must be checked before use. The first
	 * getWritableDatabase call on a new install runs onCreate.
	 */
	public Database open() {
		try {
			_databaseHelper = new DatabaseHelper(_context);
			_sQLiteDatabase = _databaseHelper.getWritableDatabase();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		}
		return this;
	}

	/**
	 * Closing the helper also closes the shared handle; any exception, including the
	 * NullPointerException from calling close() before open(), is only logged.
	 */
	public void close() {
		try {
			_databaseHelper.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Reads name, register id and URL of every user row in no set order; the cursor is moved to
	 * its first row so it can be read at once, and since the moveToFirst result is not checked, an
	 * empty table still returns true with a cursor whose getCount() is 0.
	 */
	public Object[] onFetchUser() throws SQLException {
		Cursor _cursor;
		Object[] _temp = new Object[2];
		try {
			_cursor = _sQLiteDatabase.query(false, DATABASE_TABLE_TBL_USER,
					new String[] {KEY_USER_NAME, KEY_USER_REGISTER_ID,
							KEY_USER_URL}, null, null, null, null, null,
					null);
			if (_cursor != null) {
				_cursor.moveToFirst();
			}
			_temp[0] = true;
			_temp[1] = _cursor;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * On success index 1 is the Long row id from insert, which is -1 when SQLite rejects the row
	 * without throwing, for example a null name against NOT NULL, while the flag still reads true.
	 */
	public Object[] onInsertUser(String pUserName, String pRegisterId,
			String pURL) {
		Object[] _temp = new Object[2];
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_USER_NAME, pUserName);
			values.put(KEY_USER_REGISTER_ID, pRegisterId);
			values.put(KEY_USER_URL, pURL);
			// Sets _time explicitly rather than relying on the CURRENT_TIMESTAMP default.
			values.put(KEY_USER_LAST_TIME, Utils.getCurrentDate());
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.insert(DATABASE_TABLE_TBL_USER, null,
					values);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	public Object[] onUpdateUser(String aUser, String aDDCode) {
		return null;
	}

	public Object[] onUpdateUserTypeShelfDisplay(String aUser,
			int pTypeShlfDisplay) {
		return null;
	}

	/**
	 * A null where clause removes every user row; index 1 is true when at least one row was
	 * deleted and false for an already empty table.
	 */
	public Object[] onDeleteUser() {
		Object[] _temp = new Object[2];
		try {
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.delete(DATABASE_TABLE_TBL_USER, null,
					null) > 0;
		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Sorting by _id descending puts the most recently inserted book first, although _id itself is
	 * not part of the projection.
	 */
	public Object[] onFetchBook() throws SQLException {
		Cursor _cursor;
		Object[] _temp = new Object[2];
		try {
			String _orderby = KEY_BOOK_ID + " DESC";
			_cursor = _sQLiteDatabase.query(false, DATABASE_TABLE_TBL_BOOK,
					new String[] {KEY_BOOK_BOOKCODE, KEY_BOOK_NAME,
							KEY_BOOK_CATEGORY, KEY_BOOK_TYPE, KEY_BOOK_AUTHOR,
							KEY_BOOK_PUBLISHER, KEY_BOOK_BORROWEDEXPIRE,
							KEY_BOOK_SHORT_DESCRIPTION, KEY_BOOK_LICENSE,
							KEY_BOOK_URLDOWNLOAD_COVER,
							KEY_BOOK_URLDOWNLOAD_SIDECOVER,
							KEY_BOOK_DOWNLOAD_URL_BOOK,
							KEY_BOOK_DOWNLOAD_URL_VDO}, null, null, null,
					null, _orderby, null);

			if (_cursor != null) {
				_cursor.moveToFirst();
			}
			_temp[0] = true;
			_temp[1] = _cursor;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Wraps the keyword in % wildcards and binds it, so cat matches any name containing cat; a
	 * null keyword becomes the text %null% through string concatenation. Unlike onFetchBook, the
	 * cursor is not moved, so the caller must call moveToFirst or moveToNext before reading.
	 */
	public Object[] onSearchBook(String keyWord) {

		Object[] _temp = new Object[2];
		Cursor mCursor = null;
		try {
			String sql = "SELECT * from " + DATABASE_TABLE_TBL_BOOK
					+ " WHERE (_name LIKE ? )";
			mCursor = _sQLiteDatabase.rawQuery(sql,
					new String[] {"%" + keyWord + "%"});

			_temp[0] = true;
			_temp[1] = mCursor;

		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Stores thirteen fields in the order of the parameters; index 1 holds the new row id or -1,
	 * and a null author, publisher, type or expiry breaks the NOT NULL columns.
	 */
	public Object[] onInsertBook(String aBookCode, String aName,
			String aCategory, String pType, String pAuthor, String pPublisher,
			String pBorrowedExpire, String aShortDescription, String pLicense,
			String aUrlDownloadCover, String aUrlDownloadSideCover,
			String pUrlDownloadBook, String pUrlDownloadVDO) {
		Object[] _temp = new Object[2];
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_BOOK_BOOKCODE, aBookCode);
			values.put(KEY_BOOK_NAME, aName);
			values.put(KEY_BOOK_CATEGORY, aCategory);
			values.put(KEY_BOOK_TYPE, pType);
			values.put(KEY_BOOK_AUTHOR, pAuthor);
			values.put(KEY_BOOK_PUBLISHER, pPublisher);
			values.put(KEY_BOOK_BORROWEDEXPIRE, pBorrowedExpire);
			values.put(KEY_BOOK_SHORT_DESCRIPTION, aShortDescription);
			values.put(KEY_BOOK_LICENSE, pLicense);
			values.put(KEY_BOOK_URLDOWNLOAD_COVER, aUrlDownloadCover);
			values.put(KEY_BOOK_URLDOWNLOAD_SIDECOVER, aUrlDownloadSideCover);
			values.put(KEY_BOOK_DOWNLOAD_URL_BOOK, pUrlDownloadBook);
			values.put(KEY_BOOK_DOWNLOAD_URL_VDO, pUrlDownloadVDO);
			values.put(KEY_BOOK_LAST_TIME, Utils.getCurrentDate());
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.insert(DATABASE_TABLE_TBL_BOOK, null,
					values);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Same pattern as onDeleteUser: a null where clause clears the whole book table, and index 1
	 * reports whether any row went away.
	 */
	public Object[] onDeleteAllBook() {
		Object[] _temp = new Object[2];
		try {
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.delete(DATABASE_TABLE_TBL_BOOK, null,
					null) > 0;
		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	public Object[] onUpdateShowBook(String aUser, String aBookCode, int aShow) {
		return null;
	}

	public Object[] onUpdatePageLastRead(String aUser, String aBookCode,
			int pPage) {
		Object[] _temp = new Object[2];
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_BOOK_PAGE_LAST_READ, pPage);
			values.put(KEY_BOOK_TYPE, "update");
			values.put(KEY_BOOK_LAST_TIME, Utils.getCurrentDate());

		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Filters on book code only; aUser plays no part in the query, so if the same code was
	 * inserted twice the cursor holds one row per copy and sits on the first one.
	 */
	public Object[] onFetchPageLastRead(String aUser, String pBookCode)
			throws SQLException {
		Cursor _cursor;
		Object[] _temp = new Object[2];
		try {
			String _select = KEY_BOOK_BOOKCODE + "=? ";

			_cursor = _sQLiteDatabase.query(false, DATABASE_TABLE_TBL_BOOK,
					new String[] {KEY_BOOK_BOOKCODE, KEY_BOOK_PAGE_LAST_READ},
					_select, new String[] {String.valueOf(pBookCode)}, null,
					null, null, null);

			if (_cursor != null) {
				_cursor.moveToFirst();
			}
			_temp[0] = true;
			_temp[1] = _cursor;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	public Object[] onDeleteBook(String aUser, String aBookCode) {
		return null;
	}

	/**
	 * Matches on book id and user; KEY_NOTE_USER is used here because it is the same _user column
	 * name as in the bookmark table. String.valueOf turns a null argument into the text null, and
	 * the cursor is returned unpositioned.
	 */
	public Object[] onFetchBookMark(String pUser, String pBookId)
			throws SQLException {
		Cursor mCursor = null;
		Object[] _temp = new Object[2];
		String sql;
		try {
			sql = "SELECT * from " + DATABASE_TABLE_TBL_BOOKMARK
					+ " WHERE (_book_id =?" + " AND "
					+ KEY_NOTE_USER + "= ? )";
			mCursor = _sQLiteDatabase.rawQuery(sql, new String[] {
					String.valueOf(pBookId), String.valueOf(pUser)});
			_temp[0] = true;
			_temp[1] = mCursor;

		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Page id is stored as an INTEGER and the date is written explicitly; index 1 holds the row
	 * id, or -1 on a constraint failure.
	 */
	public Object[] onInsertBookMark(String pUser, String pBookID,
			int pPageID, String pMessage) {
		Object[] _temp = new Object[2];

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_BOOKMARK_USER, pUser);
			values.put(KEY_BOOKMARK_BOOK_ID, pBookID);
			values.put(KEY_BOOKMARK_PAGE_ID, pPageID);
			values.put(KEY_BOOKMARK_MESSAGE, pMessage);
			values.put(KEY_BOOKMARK_DATE, Utils.getCurrentDate());
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.insert(DATABASE_TABLE_TBL_BOOKMARK, null,
					values);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * With a book id, deletes rows matching user, book and page: user and book are bound as
	 * arguments, while the int page is concatenated into the clause, e.g. page 5 gives _page_id=
	 * 5. With a null book id the clause and arguments stay null, so every bookmark of every user
	 * is deleted.
	 */
	public Object[] onDeleteBookMark(String pUser, String pBookId, int pPageId) {
		Object[] _temp = new Object[2];
		String _where = null;
		String[] _whereArgs = null;
		try {
			if (pBookId != null) {
				_where = KEY_BOOKMARK_USER + "=? AND "
						+ KEY_BOOKMARK_BOOK_ID + "= ? AND "
						+ KEY_NOTE_PAGE_ID + "= " + pPageId;
				_whereArgs = new String[] {String.valueOf(pUser), pBookId};
			}
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.delete(DATABASE_TABLE_TBL_BOOKMARK,
					_where, _whereArgs) > 0;
		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Returns the user, book, page, type, coordinates and message of every note for this user and
	 * book, positioned on the first row; an empty result still gives a true flag.
	 */
	public Object[] onFetchNote(String pNoteUser, String pNoteBookId)
			throws SQLException {
		Cursor _cursor;
		Object[] _temp = new Object[2];
		try {
			String _select = KEY_NOTE_USER + "=? AND "
					+ KEY_NOTE_BOOK_ID + "= ?";

			_cursor = _sQLiteDatabase.query(false, DATABASE_TABLE_TBL_NOTE,
					new String[] {KEY_NOTE_USER, KEY_NOTE_BOOK_ID,
							KEY_NOTE_PAGE_ID, KEY_NOTE_TYPE,
							KEY_NOTE_XCOORDINATE, KEY_NOTE_YCOORDINATE,
							KEY_NOTE_MESSAGE}, _select,
					new String[] {String.valueOf(pNoteUser),
							String.valueOf(pNoteBookId)}, null, null,
					null, null);

			if (_cursor != null) {
				_cursor.moveToFirst();
			}
			_temp[0] = true;
			_temp[1] = _cursor;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Failures here go to Logger.appendLog with the context, not to Log.e as in the other methods;
	 * the coordinates are stored as text.
	 */
	public Object[] onInsertNote(String pNoteUser, String pNoteBookId,
			int pNotePageID, String pNoteType, String pNoteXCoordinate,
			String pNoteYCoordinate, String pNoteMessage) {
		Object[] _temp = new Object[2];

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_NOTE_USER, pNoteUser);
			values.put(KEY_NOTE_BOOK_ID, pNoteBookId);
			values.put(KEY_NOTE_PAGE_ID, pNotePageID);
			values.put(KEY_NOTE_TYPE, pNoteType);
			values.put(KEY_NOTE_XCOORDINATE, pNoteXCoordinate);
			values.put(KEY_NOTE_YCOORDINATE, pNoteYCoordinate);
			values.put(KEY_NOTE_MESSAGE, pNoteMessage);
			values.put(KEY_NOTE_DATE, Utils.getCurrentDate());
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.insert(DATABASE_TABLE_TBL_NOTE, null,
					values);
		} catch (Exception e) {
			Logger.appendLog(_context, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * A row is deleted only when all six values match exactly; coordinates compare as text, so a
	 * note saved as 10.0 is not removed by passing 10. The page number is concatenated as an int,
	 * and the other five values are bound.
	 */
	public Object[] onDeleteNote(String pNoteUser, String pNoteBookId,
			int pNotePageId, String pNoteType, String pNoteXCOORDINATE,
			String pNoteYCOORDINATE) {
		Object[] _temp = new Object[2];

		try {
			String _where = KEY_NOTE_USER + "=? AND "
					+ KEY_NOTE_BOOK_ID + "=? AND "
					+ KEY_NOTE_PAGE_ID + "= " + pNotePageId + "  AND "
					+ KEY_NOTE_TYPE + "=? AND "
					+ KEY_NOTE_XCOORDINATE + "=? AND "
					+ KEY_NOTE_YCOORDINATE + "=?";
			String[] _whereArgs = new String[] {String.valueOf(pNoteUser),
					String.valueOf(pNoteBookId), String.valueOf(pNoteType),
					String.valueOf(pNoteXCOORDINATE),
					String.valueOf(pNoteYCOORDINATE)};
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.delete(DATABASE_TABLE_TBL_NOTE, _where,
					_whereArgs) > 0;
		} catch (Exception e) {
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * A null URL leaves selection and arguments null, returning every library; otherwise only rows
	 * whose URL equals vURL exactly. The cursor is not moved to its first row.
	 */
	public Object[] onFetchLibrary(String vURL) throws SQLException {
		Cursor _cursor;
		Object[] _temp = new Object[2];
		String vSelect = null;
		String[] vSelectArgs = null;
		try {
			if (vURL != null) {
				vSelect = KEY_LIBRARY_URL + "=?";
				vSelectArgs = new String[] {vURL};
			}
			_cursor = _sQLiteDatabase.query(false, DATABASE_TABLE_TBL_LIBRARY,
					new String[] {KEY_LIBRARY_NAME, KEY_LIBRARY_URL}, vSelect,
					vSelectArgs, null, null, null, null);
			_temp[0] = true;
			_temp[1] = _cursor;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Records a library name and URL with an explicit date; nothing prevents inserting the same
	 * URL twice, so onFetchLibrary may then return several rows for one URL.
	 */
	public Object[] onInsertLibrary(String pName, String pUrl) {
		Object[] _temp = new Object[2];

		try {
			ContentValues values = new ContentValues();
			values.put(KEY_LIBRARY_NAME, pName);
			values.put(KEY_LIBRARY_URL, pUrl);
			values.put(KEY_LIBRARY_DATE, Utils.getCurrentDate());
			_temp[0] = true;
			_temp[1] = _sQLiteDatabase.insert(DATABASE_TABLE_TBL_LIBRARY, null,
					values);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			_temp[0] = false;
			_temp[1] = e.toString();
		}
		return _temp;
	}

	/**
	 * Non-static inner class, so it reads the outer instance's DATABASE_NAME, DATABASE_VERSION and
	 * schema strings directly.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the database file does not exist yet, creating all five tables in one
		 * pass; onFetch and insert calls depend on these tables being present.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQL_DATABASE_TABLE_TBL_USER);
			db.execSQL(SQL_DATABASE_TABLE_TBL_BOOK);
			db.execSQL(SQL_DATABASE_TABLE_TBL_BOOKMARK);
			db.execSQL(SQL_DATABASE_TABLE_TBL_NOTE);
			db.execSQL(SQL_DATABASE_TABLE_TBL_LIBRARY);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

		}

	}

}
