/*
 * Shows the user's downloaded books as a list backed by a database cursor, and runs the shelf's
 * dialogs, menus and navigation. onCreate shows the progress panel and starts a MyShelfThread.
 * onRefreshMyShelf swaps to the list panel and rebuilds the adapter from a fresh cursor. The same
 * panel-plus-thread step repeats from the settings dialog and on return from book_store. Dialogs
 * are managed through showDialog and onCreateDialog, keyed by the int constants. Dialogs that
 * carry a book code are removed after each use, so the next showDialog builds them again with new
 * arguments.
 */
package com.prilano.shelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilano.adapter.MyShelfMenuAdapter;
import com.prilano.adapter.ShelfCustomListViewAdapter;
import com.prilano.configs.myConfig;
import com.prilano.database.Database;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.HandlerParserPagesXML;
import com.prilano.handler.MyShelfHandler;
import com.prilano.handler.UnZipHandler;
import com.prilano.settings.Login;
import com.prilano.store.book_store;
import com.prilano.thread.MyShelfThread;
import com.prilano.utils.Utils;

import java.io.File;
import java.util.ArrayList;

import nso.okms.R;

public class MyShelf extends Activity {

	private String TAG = MyShelf.class.getName();
	private ListView vListView;
	/**
	 * The two panels are toggled as a pair so only one shows: the progress panel while a
	 * MyShelfThread loads, the main layout once onRefreshMyShelf runs.
	 */
	private RelativeLayout vMainLayout, vMainProgressbar;
	private ImageView vImageViewHelp;
	/**
	 * Assigned only when DIALOG_LOADING is first built, so it is null before that dialog has been
	 * shown.
	 */
	public ProgressDialog vProgressLoading;
	/**
	 * The dialog ids must stay distinct because onCreateDialog switches on them;
	 * REQUEST_CODE_BOOK_STORE is only compared in onActivityResult.
	 */
	public final int DIALOG_LOADING = 0, DIALOG_STOP_DOWNLOAD = 1,
			DIALOG_DELETE_BOOK = 2, DIALOG_MENU = 3, DIALOG_SETTING = 4,
			DIALOG_ABOUT = 5, DIALOG_LOGOUT = 6, DIALOG_SEARCH = 7,
			REQUEST_CODE_BOOK_STORE = 100;
	private MyApp vMyApp;
	private ShelfCustomListViewAdapter vShelfCustomListViewAdapter;
	/**
	 * Owned by this activity: closed when onRefreshMyShelf replaces it and again in onDestroy.
	 */
	private Cursor vShelfCursor;

	/**
	 * Built during field initialisation, before onCreate runs; public so code holding this
	 * activity can reach them.
	 */
	public MyShelfHandler vMyShelfHandler = new MyShelfHandler(this);
	public HandlerParserPagesXML vHandlerParserPagesXML = new HandlerParserPagesXML(
			this);
	public UnZipHandler vUnZipHandler = new UnZipHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.my_shelf);
		
		// Needs the layout set above, since it looks up views in it.
		onFindViewById();
		// Set before the loader thread starts; the dialogs read the user data and downloader from
		// it.
		vMyApp = (MyApp) getApplication();

		// The shelf load runs off the UI thread while the progress panel from onFindViewById is
		// showing.
		MyShelfThread vMyShelfThread = new MyShelfThread(this);
		vMyShelfThread.start();
	}

	/**
	 * Caches the views, puts the screen into its loading state, and makes the help overlay hide
	 * itself when touched.
	 */
	private void onFindViewById() {
		vMainLayout = (RelativeLayout) findViewById(R.id.vMainLayout);
		vMainProgressbar = (RelativeLayout) findViewById(R.id.vMainProgressbar);
		vImageViewHelp = (ImageView) findViewById(R.id.vImageViewHelp);
		vListView = (ListView) findViewById(R.id.vListview);

		vMainLayout.setVisibility(View.GONE);
		vMainProgressbar.setVisibility(View.VISIBLE);

		vImageViewHelp.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v.getVisibility() == View.VISIBLE) {
					v.setVisibility(View.GONE);
				}
				// Returning true consumes every touch, including the first down event, so touches
				// on the overlay never reach the views beneath it.
				return true;
			}
		});

	}

	/**
	 * Touches views, so it has to run on the UI thread; the database is opened and closed inside
	 * each call.
	 */
	public void onRefreshMyShelf() {
		vMainLayout.setVisibility(View.VISIBLE);
		vMainProgressbar.setVisibility(View.GONE);

		Database vDatabase = new Database(this).open();
		Object[] vResult = vDatabase.onFetchBook();
		// vResult[0] is the success flag and vResult[1] the cursor. On false the adapter is not
		// replaced, and on the first load it stays null. The cursor that it replaces is closed.
		if ((Boolean) vResult[0]) {
			if (vShelfCursor != null) {
				vShelfCursor.close();
			}
			vShelfCursor = (Cursor) vResult[1];
			vShelfCustomListViewAdapter = new ShelfCustomListViewAdapter(this,
					vShelfCursor, 0);
			vListView.setAdapter(vShelfCustomListViewAdapter);
		}
		vDatabase.close();
	}

	@Override
	protected void onDestroy() {
		// The shelf's cursor closes with the shelf.
		if (vShelfCursor != null) {
			vShelfCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Redraws rows from the current cursor without querying the database again.
	 */
	public void onNotifyDataSetChanged() {
		vShelfCustomListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Any failure, including an adapter that was never built, is swallowed, so the display style
	 * simply stays as it was.
	 */
	public void onSetStyleTypeDisplay(int pType) {
		try {
			// 0 = cover
			// 1 = spine
			// 2 = detail
			vShelfCustomListViewAdapter.onSetTypeShelfDisplay(pType);
			vShelfCustomListViewAdapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	/**
	 * Inflates the search menu for every panel feature id passed in.
	 */
	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.search, menu);
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Only action_search is handled here; the super result is still returned for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_search:
			showDialog(DIALOG_SEARCH);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Android calls this once per id and caches the result; removeDialog drops that cache. The
	 * stop and delete dialogs need args holding "book_code", supplied through showDialog with a
	 * Bundle.
	 */
	@Override
	protected Dialog onCreateDialog(int id, final Bundle args) {
		Dialog dialog;
		View mView;
		LayoutInflater inflater;

		switch (id) {
		case DIALOG_LOADING:
			vProgressLoading = new ProgressDialog(this); 
			vProgressLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			vProgressLoading.setMessage("Loading ...");
			vProgressLoading.setCancelable(false);
			dialog = vProgressLoading;
			break;

		case DIALOG_STOP_DOWNLOAD:
			inflater = LayoutInflater.from(getApplicationContext());
			mView = inflater.inflate(R.layout.pass_data_between_dialog, null);
			final TextView txt_1 = (TextView) mView.findViewById(R.id.txt_1);
			// The book code rides on the view's tag and is read back on Yes; String.valueOf turns
			// a missing code into "null". For example, book_code "B12" leads to
			// onCancelTask("B12").
			txt_1.setTag(args.get("book_code"));

			AlertDialog.Builder vAlertDialog = new AlertDialog.Builder(this);
			vAlertDialog.setTitle(R.string.app_name);
			vAlertDialog.setView(mView);
			vAlertDialog.setMessage("Are you sure stop download book?");
			vAlertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing first discards this instance, so a later request for
							// another book is built with that book's code.
							removeDialog(DIALOG_STOP_DOWNLOAD);
							vMyApp.vDownloader.onCancelTask(String
									.valueOf(txt_1.getTag()));
						}
					});
			vAlertDialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_STOP_DOWNLOAD);
						}
					});

			dialog = vAlertDialog.create();
			dialog.setCanceledOnTouchOutside(true);
			// A dialog cancelled by an outside tap or Back is built again for the next book.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface pDialog) {
					removeDialog(DIALOG_STOP_DOWNLOAD);
				}
			});
			break;

		case DIALOG_DELETE_BOOK:
			inflater = LayoutInflater.from(getApplicationContext());
			mView = inflater.inflate(R.layout.pass_data_between_dialog, null);
			final TextView txt_1_del = (TextView) mView
					.findViewById(R.id.txt_1);
			// Same tag hand-off as the stop-download dialog, here used to pick the folder to
			// delete.
			txt_1_del.setTag(args.get("book_code"));

			AlertDialog.Builder vAlertDialogDelete = new AlertDialog.Builder(
					this);
			vAlertDialogDelete.setTitle(R.string.app_name);
			vAlertDialogDelete.setView(mView);
			vAlertDialogDelete.setMessage("Are you sure delete book?");
			vAlertDialogDelete.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_DELETE_BOOK);
							// Delete path file book
							Utils.deleteDirectory(new File(vMyApp.getPathFileBMO()
									+ "/" + String.valueOf(txt_1_del.getTag())));
							onNotifyDataSetChanged();
						}
					});
			vAlertDialogDelete.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_DELETE_BOOK);
						}
					});

			dialog = vAlertDialogDelete.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface pDialog) {
					removeDialog(DIALOG_DELETE_BOOK);
				}
			});
			break;
		// Four entries: position 0 opens book_store for a result, and positions 1 to 3 select
		// display types 0 to 2. It is not removed after use, so the first instance is reused.
		case DIALOG_MENU:

			ArrayList<String> vItemMenu = new ArrayList<String>();
			vItemMenu.add("ห้องสมุด");
			vItemMenu.add("ปกหนังสือ");
			vItemMenu.add("สันหนังสือ");
			vItemMenu.add("รายการหนังสือ");

			AlertDialog.Builder vAlertDialogMenu = new AlertDialog.Builder(this);
			vAlertDialogMenu.setTitle(R.string.app_name);

			vAlertDialogMenu.setAdapter(new MyShelfMenuAdapter(this, vItemMenu),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int which) {
							// which is the tapped position, so for example which 2 calls
							// onSetStyleTypeDisplay(1).
							switch (which) {
							case 0:
								Intent vIntent = new Intent(MyShelf.this,
										book_store.class);
								startActivityForResult(vIntent,
										REQUEST_CODE_BOOK_STORE);
								break;
							case 1:
								onSetStyleTypeDisplay(0);
								break;
							case 2:
								onSetStyleTypeDisplay(1);
								break;
							case 3:
								onSetStyleTypeDisplay(2);
								break;
							}
						}
					});
			dialog = vAlertDialogMenu.create();
			dialog.setCanceledOnTouchOutside(true);
			break;

		// Two entries: position 0 reloads the shelf through a new MyShelfThread, and position 1
		// opens the about dialog.
		case DIALOG_SETTING:

			ArrayList<String> vItemSetting = new ArrayList<String>();
			vItemSetting.add("ปรับปรุงข้อมูล");
			vItemSetting.add("เกี่ยวกับโปรแกรม");

			AlertDialog.Builder vAlertDialogSetting = new AlertDialog.Builder(this);
			vAlertDialogSetting.setTitle(R.string.app_name);

			vAlertDialogSetting.setAdapter(new MyShelfMenuAdapter(this,
					vItemSetting), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int which) {
					switch (which) {
					case 0:
						onRefreshMyShelfCustomer();
						break;
					case 1:
						showDialog(DIALOG_ABOUT);
						break;
					}
				}
			});
			dialog = vAlertDialogSetting.create();
			dialog.setCanceledOnTouchOutside(true);
			break;

		// OK only dismisses, so the cached dialog keeps the library name, user and device text
		// from its first build for the life of the activity.
		case DIALOG_ABOUT:

			try {
				inflater = getLayoutInflater();
				final View vView = inflater.inflate(R.layout.about, null);
				TextView id_library = (TextView) vView
						.findViewById(R.id.id_library);
				TextView id_library_url = (TextView) vView
						.findViewById(R.id.id_library_url);
				TextView id_name = (TextView) vView.findViewById(R.id.id_name);
				TextView id_device = (TextView) vView
						.findViewById(R.id.id_device);
				TextView id_viewer_version = (TextView) vView
						.findViewById(R.id.id_viewer_version);
				TextView main_web_url = (TextView) vView
						.findViewById(R.id.main_web_url);
				TextView copy_right = (TextView) vView
						.findViewById(R.id.copy_right);

				String vLibraryName = "-";				
				// Index 2 of the user list is matched against the default URL here, and index 0 is
				// shown as the user's name below.
				String vURL = vMyApp.getUserAndDDcode().get(2);
				
				// The default library takes its name from myConfig. Any other is looked up in the
				// library table, and "-" remains when the lookup reports false.
				if(vURL.equalsIgnoreCase(myConfig.vDefaultDRMURL)) {
					vLibraryName = myConfig.vDefaultDRMName;
				}else {
					Database vDatabase = new Database(this).open();
					Object[] vResult = vDatabase.onFetchLibrary(vURL);
					if ((Boolean) vResult[0]) {
						Cursor vCursor = (Cursor) vResult[1];
						// Only the first row is read when the library table has several matches.
						vCursor.moveToFirst();
						vLibraryName = vCursor.getString(vCursor.getColumnIndex("_library_name"));
						vCursor.close();
						Log.e(TAG, "");
					}
					vDatabase.close();
				}						
				
				id_library.setText(vLibraryName);				
				id_name.setText(vMyApp.getUserAndDDcode().get(0));
				// Shows manufacturer and model joined by " - ", e.g. "Acme" and "X1" give "Acme -
				// X1".
				id_device.setText(android.os.Build.MANUFACTURER + " - "
						+ android.os.Build.MODEL);
				// getPackageInfo can throw NameNotFoundException, which the catch below absorbs.
				id_viewer_version.setText(getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName);
				main_web_url.setText("www.library.example");
				copy_right.setText("@2012 Publisher.example.");
				dialog = new AlertDialog.Builder(this).setView(vView)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dismissDialog(DIALOG_ABOUT);
									}
								}).create();
				break;
			} catch (Exception e) {
				// On failure the logout dialog below is built instead
			}
		// Logout deletes the user first and then all books. Only when both report true does it
		// open Login and finish; otherwise vResult[1] is shown as the message.
		case DIALOG_LOGOUT:

			AlertDialog.Builder vLogout = new AlertDialog.Builder(this);
			vLogout.setTitle(R.string.app_name);
			vLogout.setMessage("Are you sure logout?");
			vLogout.setPositiveButton("Logout",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								Database vDatabase = new Database(
										MyShelf.this).open();
								Object[] vResult = vDatabase.onDeleteUser();
								if ((Boolean) vResult[0]) {

									// vResult is reused, so a failure here toasts the second
									// call's message.
									vResult = vDatabase.onDeleteAllBook();
									if ((Boolean) vResult[0]) {
										Intent vIntent = new Intent(
												MyShelf.this,
												Login.class);
										startActivity(vIntent);
										finish();
									} else {
										Toast.makeText(MyShelf.this,
												(String) vResult[1],
												Toast.LENGTH_LONG).show();
									}

								} else {
									Toast.makeText(MyShelf.this,
											(String) vResult[1],
											Toast.LENGTH_LONG).show();
								}
								vDatabase.close();
							} catch (Exception e) {

							}
							// Runs on every path, including after finish, so a later logout prompt
							// is rebuilt.
							removeDialog(DIALOG_LOGOUT);
						}
					});
			vLogout.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(DIALOG_LOGOUT);
				}
			});
			dialog = vLogout.create();
			dialog.setCanceledOnTouchOutside(true);

			break;

		// The dialog is removed after either button, so the search field starts empty each time it
		// opens.
		case DIALOG_SEARCH:

			inflater = LayoutInflater.from(getApplicationContext());
			mView = inflater.inflate(R.layout.search, null);
			final EditText vEdtSearch = (EditText) mView
					.findViewById(R.id.vEdtSearch);

			AlertDialog.Builder vSearch = new AlertDialog.Builder(this);
			vSearch.setTitle(R.string.app_name);
			vSearch.setView(mView);
			vSearch.setPositiveButton("Search",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String vKeySearch = vEdtSearch.getText().toString()
									.trim();
							// The text is trimmed first, so input made only of spaces counts as
							// empty and shows the toast instead of searching.
							if (vKeySearch.length() > 0) {
								onSearch(vKeySearch);
							} else {
								Toast.makeText(MyShelf.this,
										"Key Search Empty !", Toast.LENGTH_LONG)
										.show();
							}
							removeDialog(DIALOG_SEARCH);
						}
					});
			vSearch.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DIALOG_SEARCH);
						}
					});

			dialog = vSearch.create();
			dialog.setCanceledOnTouchOutside(true);

			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * The View parameter fits a layout onClick handler; any exception from showDialog is ignored.
	 */
	public void onMenu(View v) {
		try {
			showDialog(DIALOG_MENU);
		} catch (Exception e) {

		}
	}

	public void onSetting(View v) {
		try {
			showDialog(DIALOG_SETTING);
		} catch (Exception e) {

		}

	}

	/**
	 * Flips the help overlay between visible and gone; a touch on the overlay itself also hides
	 * it.
	 */
	public void onHelp(View v) {
		try {
			if (vImageViewHelp.getVisibility() == View.GONE) {
				vImageViewHelp.setVisibility(View.VISIBLE);
			} else {
				vImageViewHelp.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	public void onLogout(View v) {
		showDialog(DIALOG_LOGOUT);
	}

	public void onStore() {

	}

	/**
	 * Reads the search field from this activity's own view hierarchy. It starts MyShelfSearch with
	 * the same "key_search" extra as onSearch(String), and any exception is ignored.
	 */
	public void onSearch(View v) {
		try {
			String vKeySearch = ((EditText) findViewById(R.id.vEdtSearch))
					.getText().toString().trim();
			if (vKeySearch.length() > 0) {
				Intent vIntent = new Intent(this,
						MyShelfSearch.class);
				Bundle vBundle = new Bundle();
				vBundle.putString("key_search", vKeySearch);
				vIntent.putExtras(vBundle);
				startActivity(vIntent);
			} else {
				Toast.makeText(this, "Empty Key Search ...",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
		}

	}



	public void onMyLibrary() {

	}

	public void onShowShelfStyleCover() {

	}

	public void onShowShelfStyleSpine() {

	}

	public void onShowShelfStyleDetail() {

	}

	/**
	 * Does no emptiness check of its own; the search dialog checks before calling.
	 */
	public void onSearch(String pKeySearch) {
		Intent vIntent = new Intent(this,
				MyShelfSearch.class);
		Bundle vBundle = new Bundle();
		vBundle.putString("key_search", pKeySearch);
		vIntent.putExtras(vBundle);
		startActivity(vIntent);
	}

	/**
	 * Returns the screen to its loading state and starts a new loader thread on each call.
	 */
	public void onRefreshMyShelfCustomer() {
		vMainLayout.setVisibility(View.GONE);
		vMainProgressbar.setVisibility(View.VISIBLE);
		MyShelfThread vMyShelfThread = new MyShelfThread(this);
		vMyShelfThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the book store, including a cancel, triggers a full reload of the
		// shelf.
		if (requestCode == REQUEST_CODE_BOOK_STORE) {
			try {
				MyShelfThread vMyShelfThread = new MyShelfThread(this);
				vMyShelfThread.start();
				vMainLayout.setVisibility(View.GONE);
				vMainProgressbar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

}
