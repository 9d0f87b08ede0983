package com.prilano;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.services.MyService;
import com.prilano.shelf.MyShelf;
import com.prilano.utils.Utils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import libraryserver.LibraryServer;
import nso.okms.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs each test against a fresh library server stand-in on 127.0.0.1, with an empty books folder.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	public static final String EMAIL = "reader@library.example";
	public static final String PASSWORD = "secret123";

	protected LibraryServer vServer;
	protected MyApp vMyApp;

	@Before
	public void startServer() throws Exception {
		vServer = new LibraryServer(0, new File("stubs/server/data"));
		vServer.start();
		vMyApp = (MyApp) RuntimeEnvironment.getApplication();
		Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()));
	}

	@After
	public void stopServer() {
		vServer.stop();
	}

	/**
	 * Lets the main thread run, and the clock move, until the condition holds.
	 */
	protected static void waitFor(Callable<Boolean> pCondition) throws Exception {
		long vEnd = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (pCondition.call()) {
				return;
			}
			if (System.currentTimeMillis() > vEnd) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Logs the stand-in's reader in, as Login's thread does.
	 */
	protected void logIn() {
		Object[] vResult = new MyService(vMyApp).onUserLogin(EMAIL, PASSWORD, vServer.getURL());
		assertTrue(String.valueOf(vResult[1]), (Boolean) vResult[0]);
	}

	/**
	 * The names of the books in tbl_book.
	 */
	protected ArrayList<String> storedNames() {
		ArrayList<String> vNames = new ArrayList<String>();
		Database vDatabase = new Database(vMyApp).open();
		Cursor vCursor = (Cursor) vDatabase.onFetchBook()[1];
		for (boolean vMore = vCursor.getCount() > 0; vMore; vMore = vCursor.moveToNext()) {
			vNames.add(vCursor.getString(vCursor.getColumnIndex(Database.KEY_BOOK_NAME)));
		}
		vCursor.close();
		vDatabase.close();
		return vNames;
	}

	protected void deleteStoredBooks() {
		Database vDatabase = new Database(vMyApp).open();
		vDatabase.onDeleteAllBook();
		vDatabase.close();
	}

	/**
	 * Opens the shelf and waits until its first sync has ended and its rows are laid out.
	 */
	protected MyShelf openShelf() throws Exception {
		final MyShelf vShelf = Robolectric.buildActivity(MyShelf.class).setup().get();
		waitFor(() -> vShelf.findViewById(R.id.vMainLayout).getVisibility() == View.VISIBLE
				&& shelfList(vShelf).getChildCount() > 0);
		return vShelf;
	}

	protected static ListView shelfList(Activity pActivity) {
		return (ListView) pActivity.findViewById(R.id.vListview);
	}

	/**
	 * The view with that id in the shelf's row, as the list shows it now.
	 */
	protected static <T extends View> T inRow(Activity pActivity, int pRow, int pId) throws Exception {
		waitFor(() -> !shelfList(pActivity).isLayoutRequested());
		return shelfList(pActivity).getChildAt(pRow).findViewById(pId);
	}

	/**
	 * Clicks a button of the dialog on top, and lets its click run.
	 */
	protected static void clickDialogButton(int pWhich) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(pWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks the button that shows that text.
	 */
	protected static void clickButton(Activity pActivity, String pText) {
		Button vButton = findButton(pActivity.getWindow().getDecorView(), pText);
		assertTrue("no button " + pText, vButton != null && vButton.performClick());
	}

	private static Button findButton(View pView, String pText) {
		if (pView instanceof Button && ((Button) pView).getText().toString().equals(pText)) {
			return (Button) pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				Button vButton = findButton(((ViewGroup) pView).getChildAt(i), pText);
				if (vButton != null) {
					return vButton;
				}
			}
		}
		return null;
	}
}
