/*
 * Checks the shelf's two ways to search by book name and what happens with a blank key. One way is
 * the search box with its button, the other is the menu's search item with its dialog. For each
 * real key, the shelf's started intent is turned into a live search screen, and the names its list
 * shows are read back. results builds that screen and joins the names with '|'. searchFromTheMenu
 * drives the menu and fills in its dialog.
 */
package com.prilano.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prilano.AppTestBase;

import nso.okms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyShelfSearchTest extends AppTestBase {

	/**
	 * The names that the search screen, started with the intent the shelf sent, lists.
	 */
	private static String results(Intent pIntent) throws Exception {
		assertEquals(MyShelfSearch.class.getName(), pIntent.getComponent().getClassName());
		MyShelfSearch vSearch = Robolectric.buildActivity(MyShelfSearch.class, pIntent).setup().get();
		ListView vList = (ListView) vSearch.findViewById(R.id.vListview);
		// The rows read below exist only once no layout is pending, so reading earlier could find
		// fewer children than the adapter holds.
		waitFor(() -> !vList.isLayoutRequested());
		StringBuilder vNames = new StringBuilder();
		for (int i = 0; i < vList.getChildCount(); i++) {
			// A '|' goes between names, never before the first: rows A and B give "A|B", and no
			// rows give an empty string.
			vNames.append(vNames.length() > 0 ? "|" : "").append(((TextView) vList.getChildAt(i)).getText());
		}
		return vNames.toString();
	}

	private static void searchFromTheMenu(MyShelf pShelf, String pKey) {
		Menu vMenu = new RoboMenu(pShelf);
		// The menu must first be filled through the panel callback, so that findItem can find the
		// shelf's search item.
		pShelf.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, vMenu);
		pShelf.onOptionsItemSelected(vMenu.findItem(R.id.action_search));
		// The search item opens a dialog, and the newest dialog shown is that one; its own search
		// field takes the key.
		AlertDialog vDialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) vDialog.findViewById(R.id.vEdtSearch)).setText(pKey);
		clickDialogButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void searchBoxListsTheBooksWhoseNameHasTheWord() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		((EditText) vShelf.findViewById(R.id.vEdtSearch)).setText("mountains");
		// The key "mountains" is all lower case, yet it matches "Rivers & Mountains".
		vShelf.findViewById(R.id.vBtnSearch).performClick();
		assertEquals("Rivers & Mountains", results(shadowOf(vShelf).getNextStartedActivity()));
	}

	@Test
	public void menuSearchListsTheBooksWhoseNameHasTheWord() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		// The spaces around the key must not stop the match, so this path has to cope with
		// padding.
		searchFromTheMenu(vShelf, " Cooking ");
		assertEquals("Home Cooking", results(shadowOf(vShelf).getNextStartedActivity()));
	}

	@Test
	public void emptyKeyShowsAToastAndOpensNothing() throws Exception {
		logIn();
		MyShelf vShelf = openShelf();
		((EditText) vShelf.findViewById(R.id.vEdtSearch)).setText("  ");
		vShelf.findViewById(R.id.vBtnSearch).performClick();
		// The box and the menu each use their own wording for a blank key.
		assertEquals("Empty Key Search ...", ShadowToast.getTextOfLatestToast());

		searchFromTheMenu(vShelf, "");
		assertEquals("Key Search Empty !", ShadowToast.getTextOfLatestToast());
		// Neither blank search may have started any activity.
		assertNull(shadowOf(vShelf).getNextStartedActivity());
	}
}
