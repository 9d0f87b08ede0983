/*
 * Drives the shelf screen against vServer and the app's database. It covers syncing the user's
 * books, rows of three, the menu and settings dialogs, the about box, the help overlay, logout,
 * and a sync while the server is down. clickForDialog clicks a button and returns the shadow of
 * the newest dialog, so a test can pick an item from the dialog that button opened. Some checks
 * read the shelf's adapter through reflection, or a drawable's source resource through its shadow.
 */
package com.prilano.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilano.AppTestBase;
import com.prilano.database.Database;
import com.prilano.settings.Login;

import java.io.File;

import nso.okms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyShelfTest extends AppTestBase {

	private static ShadowAlertDialog clickForDialog(MyShelf pShelf, int pButton) {
		// performClick returns false when no click listener ran, so a dead button fails here
		// instead of handing back an older dialog.
		assertTrue(pShelf.findViewById(pButton).performClick());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void syncListsTheUsersBooksThreeToARow() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		assertEquals(3, storedNames().size());
		assertTrue(storedNames().contains("Rivers & Mountains"));
		// Three books fill the first row; the list is padded to six rows.
		assertEquals(6, shelfList(vShelf).getAdapter().getCount());
		for (int vSlot : new int[] {R.id.vLinearlayoutMain_1, R.id.vLinearlayoutMain_2, R.id.vLinearlayoutMain_3}) {
			assertEquals(View.VISIBLE, inRow(vShelf, 0, vSlot).getVisibility());
			// The second row holds no books, so its slots stay in the layout but are hidden as
			// INVISIBLE, not GONE.
			assertEquals(View.INVISIBLE, inRow(vShelf, 1, vSlot).getVisibility());
		}
		// Not downloaded yet: dimmed, with the default cover.
		ImageView vCover = inRow(vShelf, 0, R.id.imageview_1);
		assertEquals(80, vCover.getImageAlpha());
		// The shadow records which resource made the drawable, which here must be the default
		// cover.
		assertEquals(R.drawable.default_cover, shadowOf(vCover.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRecycledRowDropsTheLongPressOfTheBookItShowedBefore() throws Exception {
		// Newest first: row 0 starts with the downloaded book E001, row 1 with the video V001.
		Database vDatabase = new Database(vMyApp).open();
		// Shown newest first, this order gives row 0 = E001, E002, E003 and row 1 = V001, E004,
		// E005. Codes starting with V are stored as vdo and the rest as ebook.
		for (String vCode : new String[] {"E005", "E004", "V001", "E003", "E002", "E001"}) {
			vDatabase.onInsertBook(vCode, vCode, "", vCode.startsWith("V") ? "vdo" : "ebook", "", "", "", "", "", "", "",
					"http://127.0.0.1:9/" + vCode, "");
		}
		vDatabase.close();
		// A folder named after E001 under the app's book path marks that book as downloaded, so
		// its slot is the one that reacts to a long press.
		assertTrue(new File(vMyApp.getPathFileBMO(), "E001").mkdirs());
		MyShelf vShelf = openShelf();
		ListView vList = shelfList(vShelf);
		// Row 0's view shows row 1: a long press on the video asks nothing about the book.
		View vVideo = vList.getAdapter().getView(1, vList.getChildAt(0), vList);
		// Passing row 0's view as the view to reuse for position 1 is how a ListView recycles
		// rows. Any long-press handling left from E001 would open a dialog here.
		vVideo.findViewById(R.id.imageview_1).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuItemsSetTheDisplayType() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		// Each pair is {menu item index, expected typeShelfDisplay}: item 2 gives 1, item 3 gives
		// 2 and item 1 gives 0.
		int[][] vItemAndType = {{2, 1}, {3, 2}, {1, 0}};
		for (int[] vCase : vItemAndType) {
			clickForDialog(vShelf, R.id.btnMenu).clickOnItem(vCase[0]);
			// typeShelfDisplay is read by name from the adapter's class, so renaming that field
			// breaks this test.
			java.lang.reflect.Field vType = shelfList(vShelf).getAdapter().getClass().getDeclaredField("typeShelfDisplay");
			vType.setAccessible(true);
			assertEquals(vCase[1], vType.getInt(shelfList(vShelf).getAdapter()));
		}
	}

	@Test
	public void settingsRefreshLoadsTheShelfAgainFromTheServer() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		// With the stored books removed, the count of three at the end can only come from the
		// refresh.
		deleteStoredBooks();
		clickForDialog(vShelf, R.id.btnSetting).clickOnItem(0);
		// The progress bar shows at once, and the main layout becoming visible again marks the end
		// of the load.
		assertEquals(View.VISIBLE, vShelf.findViewById(R.id.vMainProgressbar).getVisibility());
		waitFor(() -> vShelf.findViewById(R.id.vMainLayout).getVisibility() == View.VISIBLE);
		assertEquals(3, storedNames().size());
	}

	@Test
	public void aboutShowsLibraryUserDeviceAndVersion() throws Exception {
		Database vDatabase = new Database(vMyApp).open();
		// A library row whose URL is the test server's, so that the about box can name it.
		vDatabase.onInsertLibrary("Test library", vServer.getURL());
		vDatabase.close();
		logIn();
		MyShelf vShelf = openShelf();
		clickForDialog(vShelf, R.id.btnSetting).clickOnItem(1);
		AlertDialog vAbout = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Test library", ((TextView) vAbout.findViewById(R.id.id_library)).getText().toString());
		assertEquals(EMAIL, ((TextView) vAbout.findViewById(R.id.id_name)).getText().toString());
		// The device line is the manufacturer and model joined by " - ".
		assertEquals(Build.MANUFACTURER + " - " + Build.MODEL, ((TextView) vAbout.findViewById(R.id.id_device)).getText().toString());
		assertEquals("1.0", ((TextView) vAbout.findViewById(R.id.id_viewer_version)).getText().toString());
	}

	@Test
	public void helpShowsTheOverlayAndATouchHidesIt() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		View vHelp = vShelf.findViewById(R.id.vImageViewHelp);
		assertEquals(View.GONE, vHelp.getVisibility());
		vShelf.findViewById(R.id.btnHelp).performClick();
		assertEquals(View.VISIBLE, vHelp.getVisibility());
		long vNow = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10) is enough to hide the overlay; no up event is sent.
		vHelp.dispatchTouchEvent(MotionEvent.obtain(vNow, vNow, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, vHelp.getVisibility());
	}

	@Test
	public void logoutClearsUserAndBooksAndReturnsToLogin() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		clickForDialog(vShelf, R.id.btnLogout);
		// The positive button confirms the dialog that the logout button opened.
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(vShelf.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(vShelf).getNextStartedActivity().getComponent().getClassName());
		assertTrue(vMyApp.getUserAndDDcode().isEmpty());
		assertTrue(storedNames().isEmpty());
	}

	@Test
	public void syncWhileTheServerIsDownShowsTheErrorAndKeepsTheBooks() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		vServer.stop();
		// Earlier toasts are cleared, so the wait below can only end on a toast raised by this
		// sync.
		ShadowToast.reset();
		clickForDialog(vShelf, R.id.btnSetting).clickOnItem(0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast text doubles as the failure message; any wording that contains "Connect"
		// passes.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connect"));
		assertEquals(View.VISIBLE, vShelf.findViewById(R.id.vMainLayout).getVisibility());
		// The failed sync leaves all three books both in storage and on screen.
		assertEquals(3, storedNames().size());
		assertEquals(View.VISIBLE, inRow(vShelf, 0, R.id.vLinearlayoutMain_3).getVisibility());
		assertNotEquals(0, shelfList(vShelf).getChildCount());
	}
}
