/*
 * Shows the library's online book store in a full-screen WebView, opening it by POSTing the user's
 * email and a device tag to the store's payment path. The store base URL and email come from the
 * shared MyApp object, and every later load appends a path to that same base. Pages call back
 * through a JavaScript bridge named Android, whose methods switch to the UI thread to show
 * messages, load or post further store pages, or close the screen. Leaving by the button, the back
 * key or the bridge clears the WebView cache and its two databases before finishing.
 */
package com.prilano.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.prilano.globalvars.MyApp;
import com.prilano.utils.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import nso.okms.R;

import org.apache.http.util.EncodingUtils;

public class book_store extends Activity {
	
	// Debug
	private String TAG = book_store.class.getName();
	private String mMessage = TAG;

	// Global vars
	private MyApp vMyApp;

	// Web view
	private WebView myWebView;
	private final int DIALOG_NO_CONNECT_INTERNET = 99;
	private final int DIALOG_SHOW_MESSAGE = 0;

	/**
	 * The number ranges from 0 to 301: the first term is below 301 and the second below 1, so for
	 * example 150.5 + 0.7 = 151.2 truncates to 151. It is fixed per Activity instance, so the
	 * first post and every repost from showToast use the same path.
	 */
	private String path_payment = "/bookstore/payment/uid/solution"
			+ (int) (Math.random() * 301 + Math.random());

	// Progress Bar
	private ProgressDialog progressBar;
	// Alert Dialog
	private AlertDialog alertDialog;
	private Intent myIntent;
	// FrameLayout Container
	private FrameLayout mFrameLayout;
	/**
	 * Stays empty until onCreate reads entry 2 of getUserAndDDcode(); an empty base has no host,
	 * so onOpenOtherSite then treats every URL as another site.
	 */
	private String mUrl_Store = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.book_store_webview);

		try {

			// Keep the orientation to portrait, following the sensor.
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			vMyApp = (MyApp) getApplication();

			// Must run before any page loads, because onPageFinished dismisses the progress dialog
			// that init() creates.
			init();

			// FrameLayout Container
			mFrameLayout = (FrameLayout) findViewById(R.id.web_container);
			// Declare the WebView
			myWebView = new WebView(getApplicationContext());
			mFrameLayout.addView(myWebView);
			// Change backgroud color of WebView
			myWebView.setBackgroundColor(0xff000000);
			
			// Active some ability of webView
			myWebView.getSettings().setJavaScriptEnabled(true);
			myWebView.getSettings().setSupportZoom(false);
			myWebView.getSettings().setBuiltInZoomControls(false);

			// Registered before the first load, so the store page's script can reach
			// window.Android.
			myWebView.addJavascriptInterface(new JavaScriptInterface(this),
					"Android");
			// The library's own pages stay in this WebView; another site's go to the browser.
			myWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.i("TAG", "Processing webview url click...");
					if (!onOpenOtherSite(url)) {
						view.loadUrl(url);
					}
					// Returning true always stops the WebView's own navigation: a library page is
					// loaded again here with loadUrl as a plain GET, and any other site goes to
					// the browser.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					Log.i("TAG", "Finished loading URL: " + url);

					// Dismiss Progress Bar
					if (progressBar.isShowing()) {
						progressBar.dismiss();
					}
				}

				// Any load error, such as no network, shows dialog 99, whose OK button ends the
				// screen with result code 1.
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Show dialog
					showDialog(DIALOG_NO_CONNECT_INTERNET);

				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					handler.cancel(); // Reject pages with invalid SSL certificates
				}
			});

			// email post
			String postData;
			// Entry 0 of getUserAndDDcode() is sent URL-encoded as the email, and the device value
			// is "an|" followed by Utils.getUUID. showToast and payBookUrl build the same body
			// again.
			postData = "email=" + Uri.encode(vMyApp.getUserAndDDcode().get(0))
					+ "&device=an|" + Utils.getUUID(this);
			mUrl_Store = vMyApp.getUserAndDDcode().get(2);
			// Sent as a form POST to the store base plus path_payment.
			myWebView.postUrl(mUrl_Store + path_payment,
					EncodingUtils.getBytes(postData, "UTF-8"));

			Button mBTnBackToShelf = (Button) findViewById(R.id.btn_back_to_shelf);
			mBTnBackToShelf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {

						// Same cleanup as the back key. RESULT_OK lets the caller tell this exit
						// apart from result code 1, which the bridge and the error dialog use.
						myWebView.clearCache(true);
						deleteDatabase("webview.db");
						deleteDatabase("webviewCache.db");
						Intent returnIntent = new Intent();
						setResult(RESULT_OK, returnIntent);
						finish();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}

				}
			});

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed (true) even if the cleanup throws; other keys get the default
		// handling.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			try {

				myWebView.clearCache(true);
				deleteDatabase("webview.db");
				deleteDatabase("webviewCache.db");
				Intent returnIntent = new Intent();
				setResult(RESULT_OK, returnIntent);
				finish();

			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

		} else {

			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Passes the Activity lifecycle to the WebView's own onResume by reflection; onPause below
		// does the same for pausing.
		callHiddenWebViewMethod("onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		callHiddenWebViewMethod("onPause");
	}

	/**
	 * Call a hidden webview method via api given
	 * 
	 */
	private void callHiddenWebViewMethod(String name) {
		try {

			// myWebView is null if onCreate failed before creating it, and then the call is
			// skipped. getMethod finds only public methods; if one is missing, that is logged and
			// ignored.
			if (myWebView != null) {
				Method method;
				try {
					method = WebView.class.getMethod(name);
					method.invoke(myWebView);
				} catch (NoSuchMethodException e) {
					Log.e("No such method: " + name, e.toString());
				} catch (IllegalAccessException e) {
					Log.e("Illegal Access: " + name, e.toString());
				} catch (InvocationTargetException e) {
					Log.e("Invocation Target Exception: " + name, e.toString());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	@Deprecated
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {

		super.onPrepareDialog(id, dialog, args);
		AlertDialog dialogDetails;

		// DIALOG_SHOW_MESSAGE is built once with an empty message and then reused, so its text is
		// set here from the "message" entry of the Bundle given to showDialog(id, Bundle). If no
		// Bundle is given, the previous text stays.
		switch (id) {
		case DIALOG_SHOW_MESSAGE:
			if (args != null) {
				try {
					dialogDetails = (AlertDialog) dialog;
					dialogDetails.setMessage(args.getString(("message")));
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
			}
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog adb = null;

		switch (id) {

		case DIALOG_SHOW_MESSAGE:
			adb = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setMessage("")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dismissDialog(DIALOG_SHOW_MESSAGE);

								}
							}).create();
			return adb;

		case DIALOG_NO_CONNECT_INTERNET: // 99
			adb = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("I Love Library.")
					.setMessage("Please check internet Connection.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									dismissDialog(DIALOG_NO_CONNECT_INTERNET);
									// Result code 1 (RESULT_FIRST_USER) reports the failed
									// connection, unlike the RESULT_OK of the back paths.
									setResult(1);
									finish();

								}
							}).create();
			return adb;

		default:
			return super.onCreateDialog(id);

		}

	}

	/**
	 * Override onDestroy().
	 */
	@Override
	protected void onDestroy() {

		super.onDestroy();

		try {

			// Drawables are unbound before the WebView is destroyed. If myWebView is null, the
			// exception is logged and gc is still requested in finally.
			if (mFrameLayout != null) {
				Utils.unbindDrawables(mFrameLayout);
			}

			myWebView.destroy();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			System.gc();
		}

	}

	/**
	 * Use Class MyWebViewClient extends WebViewClient.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			return onOpenOtherSite(url) || super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Log.i("TAG", "Finished loading URL: " + url);

			// Dismiss Progress Bar
			if (progressBar.isShowing()) {
				progressBar.dismiss();
			}
		}
	}

	/**
	 * callWeb().
	 * 
	 * @param pUrl_store
	 */
	private void callWeb(String pUrl_store) {

		myWebView.addJavascriptInterface(new JavaScriptInterface(this),
				"Android");

		// Active some ability of webView
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setWebViewClient(new MyWebViewClient());

		Display display = getWindowManager().getDefaultDisplay();
		@SuppressWarnings("deprecation")
		int w = display.getWidth(); // deprecated
		@SuppressWarnings("deprecation")
		int h = display.getHeight(); // deprecated

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		float xdpi = dm.xdpi;
		float ydpi = dm.ydpi;

		myWebView
				.loadUrl(pUrl_store + "?w=" + w + "&h=" + h + "&d=" + densityDpi
						+ "&email="
						+ Uri.encode(vMyApp.getUserAndDDcode().get(0))
						+ "&device=an|" + Utils.getUUID(this));

	}

	/**
	 * Opens a page of a site other than the library's in the browser, away from this WebView and
	 * its Android interface. Returns false for the library's own pages.
	 */
	private boolean onOpenOtherSite(String pUrl) {
		// Hosts are compared without regard to case. A URL with no host, such as a mailto link,
		// never matches and is handed to the browser.
		String vHost = Uri.parse(pUrl).getHost();
		if (vHost != null && vHost.equalsIgnoreCase(Uri.parse(mUrl_Store).getHost())) {
			return false;
		}
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl)));
		return true;
	}

	/**
	 * Init().
	 */
	private void init() {

		try {

			// show Progress Bar
			progressBar = ProgressDialog.show(this, null, "Loading ...");

			// create AlertDailog
			alertDialog = new AlertDialog.Builder(this).create();

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

	}

	/**
	 * Javascript Interface . The page calls it on the WebView's own thread, so each method does its
	 * work on the UI thread.
	 */
	public class JavaScriptInterface {

		Context mContext;

		/**
		 * Instantiate the interface and set the context
		 */
		JavaScriptInterface(Context c) {
			mContext = c;
		}

		/**
		 * Show a message from the web page
		 */
		@JavascriptInterface
		public void showToast(final String toast) {

			// Shows the page's text in the message dialog, not as a toast, and then posts the
			// payment page again with the email and device body.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						// Show the message in a dialog.
						Bundle bundle = new Bundle();
						bundle.putString("message", toast);showDialog(DIALOG_SHOW_MESSAGE,
								bundle);

						String postData;

						postData = "email="
								+ Uri.encode(vMyApp.getUserAndDDcode().get(0))
								+ "&device=an|" + Utils.getUUID(book_store.this);
						myWebView.postUrl(mUrl_Store + path_payment,
								EncodingUtils.getBytes(postData, "UTF-8"));

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});

		}

		/**
		 * Back to Shelf
		 */
		@JavascriptInterface
		public void backToShelf() {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						myWebView.clearCache(true);
						deleteDatabase("webview.db");
						deleteDatabase("webviewCache.db");
						// Result 1 rather than RESULT_OK, the same code the no-connection dialog
						// returns.
						setResult(1);
						finish();

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});

		}

		/**
		 * Show Progress Bar
		 * 
		 * @param text
		 */
		@JavascriptInterface
		public void showProgressBar(final String text) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A short toast, not a progress dialog. The "" + turns a null from the page
					// into the text "null".
					Toast.makeText(getApplicationContext(), "" + text,
							Toast.LENGTH_SHORT).show();
				}
			});

		}

		/**
		 * link to paybook
		 * 
		 * @param path_pay_book
		 */
		@JavascriptInterface
		public void payBookUrl(final String path_pay_book) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						String postData;

						postData = "email="
								+ Uri.encode(vMyApp.getUserAndDDcode().get(0))
								+ "&device=an|" + Utils.getUUID(book_store.this);
						// path_pay_book is appended to the store base unchanged, so the page must
						// include any leading slash it needs.
						myWebView.postUrl(mUrl_Store + path_pay_book,
								EncodingUtils.getBytes(postData, "UTF-8"));

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});

		}

		/**
		 * Load a page of the book store.
		 * 
		 * @param path
		 */
		@JavascriptInterface
		public void bookStoreUrl(final String path) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						// Unlike payBookUrl, this is a GET with no body; the path is appended
						// unchanged.
						myWebView.loadUrl(mUrl_Store + path);

					} catch (Exception e) {
						Log.e(TAG, e.toString());
					}
				}
			});

		}

	}

}
