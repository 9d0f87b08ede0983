/*
 * Drives the Login and AddNetWork screens against the local library server. addLibrary opens
 * AddNetWork from Login's "Add library" button, fills in the name and URL, and taps Add.
 * logInThroughScreen waits for that screen to finish, pauses and resumes Login so its list
 * reloads, picks entry 1 and taps "Log in". The tests cover adding a library, an unreachable
 * server, empty fields, and the right and wrong password.
 */
package com.prilano.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.prilano.AppTestBase;
import com.prilano.intro.SplashScreen;
import com.prilano.items.LibraryItem;
import com.prilano.shelf.MyShelf;

import nso.okms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestBase {

	private AddNetWork addLibrary(Login pLogin, String pName, String pURL) throws Exception {
		clickButton(pLogin, "Add library");
		// Robolectric does not launch started activities, so the intent is taken from Login and
		// the activity is built by hand.
		Intent vIntent = shadowOf(pLogin).getNextStartedActivity();
		AddNetWork vAdd = Robolectric.buildActivity(AddNetWork.class, vIntent).setup().get();
		((EditText) vAdd.findViewById(R.id.vEdtName)).setText(pName);
		((EditText) vAdd.findViewById(R.id.vEdtURL)).setText(pURL);
		clickButton(vAdd, "Add");
		return vAdd;
	}

	private Login logInThroughScreen(String pPassword) throws Exception {
		ActivityController<Login> vController = Robolectric.buildActivity(Login.class).setup();
		AddNetWork vAdd = addLibrary(vController.get(), "Test library", vServer.getURL());
		// The add finishes only after the server has answered, which happens off the main thread,
		// so the test waits for it.
		waitFor(() -> vAdd.isFinishing());
		// Pausing and then resuming reruns Login's onResume, which reloads the library list with
		// the new entry.
		vController.pause().resume();
		Login vLogin = vController.get();
		((Spinner) vLogin.findViewById(R.id.spinner1)).setSelection(1);
		((EditText) vLogin.findViewById(R.id.edtEmail)).setText(EMAIL);
		((EditText) vLogin.findViewById(R.id.edtPassword)).setText(pPassword);
		clickButton(vLogin, "Log in");
		return vLogin;
	}

	@Test
	public void addedLibraryShowsInTheList() throws Exception {
		ActivityController<Login> vController = Robolectric.buildActivity(Login.class).setup();
		AddNetWork vAdd = addLibrary(vController.get(), "Test library", vServer.getURL());
		waitFor(() -> vAdd.isFinishing());
		vController.pause().resume();
		Spinner vList = (Spinner) vController.get().findViewById(R.id.spinner1);
		// The list shows one entry before any library is added, so the new library is at position
		// 1 and the count is 2.
		assertEquals(2, vList.getCount());
		assertEquals("Test library", ((LibraryItem) vList.getItemAtPosition(1)).vName);
		assertEquals(vServer.getURL(), ((LibraryItem) vList.getItemAtPosition(1)).vURL);
	}

	@Test
	public void libraryWhereNoServerAnswersIsNotAdded() throws Exception {
		Login vLogin = Robolectric.buildActivity(Login.class).setup().get();
		// The server is stopped before the add, so nothing answers at its URL.
		vServer.stop();
		AddNetWork vAdd = addLibrary(vLogin, "Gone", vServer.getURL());
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connect"));
		// The failed check leaves AddNetWork open.
		assertFalse(vAdd.isFinishing());
		// onResume is called directly to reload the list; the count stays 1, so the library was
		// not stored.
		vLogin.onResume();
		assertEquals(1, ((Spinner) vLogin.findViewById(R.id.spinner1)).getCount());
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		Login vLogin = Robolectric.buildActivity(Login.class).setup().get();
		AddNetWork vAdd = addLibrary(vLogin, "", "");
		// The empty fields are refused at once with a toast and no dialog.
		assertEquals("Please enter the library's name and URL.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Login's email and password are still empty here, so the login is refused the same way.
		clickButton(vLogin, "Log in");
		assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rightPasswordOpensTheShelfAndTheNextStartGoesThere() throws Exception {
		Login vLogin = logInThroughScreen(PASSWORD);
		waitFor(() -> vLogin.isFinishing());
		assertEquals(MyShelf.class.getName(), shadowOf(vLogin).getNextStartedActivity().getComponent().getClassName());
		// The stored user list holds the email at index 0 and the library URL at index 2.
		assertEquals(EMAIL, vMyApp.getUserAndDDcode().get(0));
		assertEquals(vServer.getURL(), vMyApp.getUserAndDDcode().get(2));

		// With a user stored, the splash screen goes straight to the shelf instead of Login.
		SplashScreen vSplash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitFor(() -> vSplash.isFinishing());
		assertEquals(MyShelf.class.getName(), shadowOf(vSplash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNoUser() throws Exception {
		Login vLogin = logInThroughScreen("wrong");
		// The toast carries the server's own reply text, which the test waits for exactly.
		waitFor(() -> "Wrong password.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(vLogin.isFinishing());
		assertNull(shadowOf(vLogin).getNextStartedActivity());
		// A failed login leaves the stored user list empty.
		assertTrue(vMyApp.getUserAndDDcode().isEmpty());
	}
}
