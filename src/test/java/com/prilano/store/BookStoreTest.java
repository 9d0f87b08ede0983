/*
 * Opens the book store from the shelf's menu (item 0) and checks how its WebView works with the
 * server and the page. It covers the form posted to the payment page, which links stay inside and
 * which go to the browser, the page's "Android" interface, and the back button's result. openStore
 * keeps the shelf and its start request in fields, so the back-button test can return the store's
 * result to that same shelf. The posted bytes come from PostingWebViewShadow.
 */
package com.prilano.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilano.AppTestBase;
import com.prilano.shelf.MyShelf;
import com.prilano.utils.Utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import apphost.PostingWebViewShadow;
import nso.okms.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class BookStoreTest extends AppTestBase {

	private MyShelf vShelf;
	private ShadowActivity.IntentForResult vStart;

	private book_store openStore() throws Exception {
		logIn();
		vShelf = openShelf();
		vShelf.findViewById(R.id.btnMenu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The start request is kept in vStart so that the store's result can later be delivered to
		// the shelf.
		vStart = shadowOf(vShelf).getNextStartedActivityForResult();
		assertEquals(book_store.class.getName(), vStart.intent.getComponent().getClassName());
		return Robolectric.buildActivity(book_store.class, vStart.intent).setup().get();
	}

	private static WebView web(book_store pStore) {
		// The WebView is found as the first child of web_container, not by an id of its own.
		return (WebView) ((ViewGroup) pStore.findViewById(R.id.web_container)).getChildAt(0);
	}

	@Test
	public void storePostsEmailAndDeviceToThePaymentPage() throws Exception {
		book_store vStore = openStore();
		String vPosted = shadowOf(web(vStore)).getLastLoadedUrl();
		// startsWith lets anything follow "solution" in the loaded URL.
		assertTrue(vPosted, vPosted.startsWith(vServer.getURL() + "/bookstore/payment/uid/solution"));
		// The page reads the body as a form, as the server does.
		byte[] vData = ((PostingWebViewShadow) Shadow.extract(web(vStore))).getLastPostData();
		Map<String, String> vForm = new HashMap<String, String>();
		for (String vPair : new String(vData, "UTF-8").split("&")) {
			// Each "name=value" pair is split on '=' and its value URL-decoded:
			// "email=a%40b&device=an%7Cx" gives email "a@b" and device "an|x".
			vForm.put(vPair.split("=")[0], URLDecoder.decode(vPair.split("=")[1], "UTF-8"));
		}
		assertEquals(EMAIL, vForm.get("email"));
		// The device field is "an|" followed by the UUID that Utils gives for the store.
		assertEquals("an|" + Utils.getUUID(vStore), vForm.get("device"));
	}

	@Test
	public void linksToAnotherSiteOpenInTheBrowser() throws Exception {
		book_store vStore = openStore();
		WebViewClient vClient = shadowOf(web(vStore)).getWebViewClient();
		// A link on the server's own site is handled inside: the client returns true and loads it
		// in the same WebView.
		assertTrue(vClient.shouldOverrideUrlLoading(web(vStore), vServer.getURL() + "/bookstore/list"));
		assertEquals(vServer.getURL() + "/bookstore/list", shadowOf(web(vStore)).getLastLoadedUrl());
		// Another host also returns true, but the WebView keeps its last URL and a VIEW intent
		// opens the link in the browser.
		assertTrue(vClient.shouldOverrideUrlLoading(web(vStore), "http://other.example/page"));
		assertEquals(vServer.getURL() + "/bookstore/list", shadowOf(web(vStore)).getLastLoadedUrl());
		Intent vBrowser = shadowOf(vStore).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vBrowser.getAction());
		assertEquals("http://other.example/page", vBrowser.getDataString());
	}

	@Test
	public void pageReachesEveryMethodOfItsAndroidInterface() throws Exception {
		book_store vStore = openStore();
		Object vInterface = shadowOf(web(vStore)).getJavascriptInterface("Android");
		for (Method vMethod : vInterface.getClass().getDeclaredMethods()) {
			if (Modifier.isPublic(vMethod.getModifiers())) {
				// On current Android a page can reach only methods annotated with
				// @JavascriptInterface, so each public method must carry the annotation.
				assertNotNull(vMethod.getName(), vMethod.getAnnotation(JavascriptInterface.class));
			}
		}
		// The page calls the interface on the WebView's own thread, not on the main one.
		fromPage(vInterface, "showToast", "Thank you");
		// showToast shows its text as the message of an alert dialog, not as a toast.
		assertEquals("Thank you", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		fromPage(vInterface, "bookStoreUrl", "/bookstore/payment/uid/solution0");
		// bookStoreUrl takes a path and loads it under the server's URL.
		assertEquals(vServer.getURL() + "/bookstore/payment/uid/solution0", shadowOf(web(vStore)).getLastLoadedUrl());
	}

	private static void fromPage(Object pInterface, String pMethod, String pArgument) throws Exception {
		// Calling on a separate thread matches how a page reaches the interface. The join waits
		// for the call, and idling the main looper then runs whatever it posted to the main
		// thread, before the assertions read the result.
		Thread vBridge = new Thread(() -> {
			try {
				pInterface.getClass().getMethod(pMethod, String.class).invoke(pInterface, pArgument);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		vBridge.start();
		vBridge.join();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backButtonReturnsOkAndTheShelfLoadsAgain() throws Exception {
		book_store vStore = openStore();
		vStore.findViewById(R.id.btn_back_to_shelf).performClick();
		assertTrue(vStore.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(vStore).getResultCode());
		// Books are deleted before the result arrives, so the three counted below can only come
		// from the reload that the result starts.
		deleteStoredBooks();
		// The store's result intent is handed back to the shelf as the answer to the request kept
		// in vStart.
		shadowOf(vShelf).receiveResult(vStart.intent, Activity.RESULT_OK, shadowOf(vStore).getResultIntent());
		assertEquals(View.VISIBLE, vShelf.findViewById(R.id.vMainProgressbar).getVisibility());
		waitFor(() -> vShelf.findViewById(R.id.vMainLayout).getVisibility() == View.VISIBLE);
		assertEquals(3, storedNames().size());
	}
}
