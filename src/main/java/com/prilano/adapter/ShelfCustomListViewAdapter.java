/*
 * Builds the rows of a shelf list from a book cursor. In the cover layout each row holds three
 * books, and at least six rows are reported so that a short shelf is still filled. getCount reads
 * the cursor size into numCountBook and derives the row count from it. getView then sends every
 * display mode to getViewCover, which binds row p to cursor rows 3p to 3p+2 and reads the
 * numCountBook value left by the last getCount call. Each slot is set up by its _type column:
 * stream and video items open PlayVideoActivity, YouTube items open OpenYouTubePlayerActivity, and
 * e-books either start ParserPagesXMLThread when their file exists under getPathFileBMO or start a
 * download through the application's vDownloader. The binding methods mark recycled rows with a
 * view id of 0, 1 or 2 and keep their child views in a holder stored as the view tag; they all
 * share the cursor and leave it on the last row they read.
 */
package com.prilano.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaranix.stream.PlayVideoActivity;
import com.keyes.youtube.OpenYouTubePlayerActivity;
import com.prilano.configs.myConfig;
import com.prilano.globalvars.MyApp;
import com.prilano.shelf.MyShelf;
import com.prilano.thread.ParserPagesXMLThread;
import com.prilano.utils.Logger;

import java.io.File;
import java.util.ArrayList;

import nso.okms.R;

/**
 * A BaseAdapter whose rows are not single items: each row stands for a group of cursor rows.
 * getItem and getItemId therefore return nothing useful, and all interaction is wired onto child
 * views while a row is bound.
 */
public class ShelfCustomListViewAdapter extends BaseAdapter {
	// Declare Variable
	private String TAG = ShelfCustomListViewAdapter.class.getName();
	/**
	 * Shelf activity that receives the parse threads, download requests and dialog calls made from
	 * the click handlers; the constructor also takes the application object, context and inflater
	 * from it.
	 */
	private MyShelf vMyShelf = null;
	/**
	 * Application object holding shelfLoader, which fills cover images, and vDownloader, whose
	 * vArrayListFuture list is scanned to tell whether a book is queued for download.
	 */
	private MyApp vMyApp;
	/**
	 * Application context, not the activity, which is why every startActivity call here adds
	 * FLAG_ACTIVITY_NEW_TASK; Android requires that flag when an activity is started from a
	 * non-activity context.
	 */
	private Context vContext;
	/**
	 * Book rows, read by column name (_code, _type, _license and the URL columns). Binding moves
	 * its position, so nothing should rely on where it points after the list has drawn.
	 */
	private Cursor cursor;
	/**
	 * Obtained from the shelf's system services once and reused for every row inflated by the
	 * binding methods.
	 */
	private LayoutInflater inflater = null;

	private int typeShelfDisplay = 0; // 0 is Cover, 1 is Spine, 2 is Detail,
										// 3 is Background
	private int numCountBook = 0;
	/**
	 * Row count before the six-row minimum is applied. numCountBook, declared just above, is the
	 * cursor size cached by getCount; the binding methods read it to decide which slots hold a
	 * book.
	 */
	private int numRow = 0;

	/**
	 * Cached child views of one cover row. Each of the three slots has a container, a book block,
	 * a stream block, a cover image, a stream image, a play icon and two progress bars: one is
	 * handed to shelfLoader with the cover, the other tracks the book download. The holder is
	 * stored as the row's tag, so findViewById runs only when a row is inflated.
	 */
	static class ViewCoverHolder {
		public ProgressBar progressbarPredownloadCover_1;
		public ProgressBar progressbarPredownloadCover_2;
		public ProgressBar progressbarPredownloadCover_3;
		public ProgressBar progressbarPredownloadCover_4;
		public ProgressBar progressbarPredownloadCover_5;
		public LinearLayout vLinearlayoutMain_1;
		public LinearLayout vLinearlayoutMain_2;
		public LinearLayout vLinearlayoutMain_3;
		public RelativeLayout vRelativeMainBook_1;
		public RelativeLayout vRelativeMainBook_2;
		public RelativeLayout vRelativeMainBook_3;
		public RelativeLayout vRelativeMainVDO_1;
		public RelativeLayout vRelativeMainVDO_2;
		public RelativeLayout vRelativeMainVDO_3;
		public ImageView imageView_item_1;
		public ImageView imageView_item_2;
		public ImageView imageView_item_3;
		public ImageView imageView_item_4;
		public ImageView imageView_item_5;
		public ProgressBar vProgressBarDownload1;
		public ProgressBar vProgressBarDownload2;
		public ProgressBar vProgressBarDownload3;
		public ImageView vImageviewPlayVideo_1;
		public ImageView vImageviewPlayVideo_2;
		public ImageView vImageviewPlayVideo_3;
		public ImageView vImageViewVDO_1;
		public ImageView vImageViewVDO_2;
		public ImageView vImageViewVDO_3;
	}

	/**
	 * Holder with the same role for the spine row: per slot a container, an image, a bar handed to
	 * shelfLoader with the side cover, and a download bar.
	 */
	static class ViewSpineHolder {
		public ProgressBar progressbarPredownloadCover_1;
		public ProgressBar progressbarPredownloadCover_2;
		public ProgressBar progressbarPredownloadCover_3;
		public ProgressBar progressbarPredownloadCover_4;
		public ProgressBar progressbarPredownloadCover_5;
		public ProgressBar progressbarPredownloadCover_6;
		public ProgressBar progressbarPredownloadCover_7;
		public ProgressBar progressbarPredownloadCover_8;
		public ProgressBar progressbarPredownloadCover_9;
		public ProgressBar progressbarPredownloadCover_10;
		public ProgressBar progressbarPredownloadCover_11;
		public ProgressBar progressbarPredownloadCover_12;
		public ProgressBar progressbarPredownloadCover_13;
		public ProgressBar progressbarPredownloadCover_14;
		public ProgressBar progressbarPredownloadCover_15;
		public LinearLayout linearlayoutMainImageview_1;
		public LinearLayout linearlayoutMainImageview_2;
		public LinearLayout linearlayoutMainImageview_3;
		public LinearLayout linearlayoutMainImageview_4;
		public LinearLayout linearlayoutMainImageview_5;
		public LinearLayout linearlayoutMainImageview_6;
		public LinearLayout linearlayoutMainImageview_7;
		public LinearLayout linearlayoutMainImageview_8;
		public LinearLayout linearlayoutMainImageview_9;
		public LinearLayout linearlayoutMainImageview_10;
		public LinearLayout linearlayoutMainImageview_11;
		public LinearLayout linearlayoutMainImageview_12;
		public LinearLayout linearlayoutMainImageview_13;
		public LinearLayout linearlayoutMainImageview_14;
		public LinearLayout linearlayoutMainImageview_15;
		public ImageView imageView_item_1;
		public ImageView imageView_item_2;
		public ImageView imageView_item_3;
		public ImageView imageView_item_4;
		public ImageView imageView_item_5;
		public ImageView imageView_item_6;
		public ImageView imageView_item_7;
		public ImageView imageView_item_8;
		public ImageView imageView_item_9;
		public ImageView imageView_item_10;
		public ImageView imageView_item_11;
		public ImageView imageView_item_12;
		public ImageView imageView_item_13;
		public ImageView imageView_item_14;
		public ImageView imageView_item_15;
		public ProgressBar vProgressbarDownload1;
		public ProgressBar vProgressbarDownload2;
		public ProgressBar vProgressbarDownload3;
		public ProgressBar vProgressbarDownload4;
		public ProgressBar vProgressbarDownload5;
		public ProgressBar vProgressbarDownload6;
		public ProgressBar vProgressbarDownload7;
		public ProgressBar vProgressbarDownload8;
		public ProgressBar vProgressbarDownload9;
		public ProgressBar vProgressbarDownload10;
	}

	/**
	 * Views of a one-book detail row: the clickable container, the cover image with its loading
	 * bar, the name, the short description and the download bar.
	 */
	static class ViewDetailHolder {
		public ProgressBar progressbar_predownload;
		public LinearLayout linearlayoutMain;
		public ImageView imageView;
		public TextView txtName;
		public TextView txtShortDescription;
		public ProgressBar vProgressbarDownload;
	}

	// Constructor
	public ShelfCustomListViewAdapter(MyShelf objMyShelf, Cursor cursor, int numType) {
		// Takes the cursor as given, without moving or counting it; numCountBook stays 0 until
		// getCount runs. numType has to be 0 to 3 for getCount and getView to produce rows.
		this.vMyShelf = objMyShelf;
		// The cast needs the shelf's application to be a MyApp instance; any other application
		// class makes construction throw ClassCastException.
		this.vMyApp = (MyApp) objMyShelf.getApplication();
		this.vContext = objMyShelf.getApplicationContext();
		this.cursor = cursor;
		this.typeShelfDisplay = numType;
		// The inflater comes from the activity rather than from vContext, so inflated rows use the
		// activity's context.
		this.inflater = (LayoutInflater) objMyShelf.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Only stores the new mode and does not call notifyDataSetChanged, so rows already on screen
	 * keep their layout until the list asks for views again. A value outside 0 to 3 makes getCount
	 * return -1 and getView return null.
	 */
	public void onSetTypeShelfDisplay(int nuType) {
		// 0 is cover, 1 is spine , 2 is detail
		this.typeShelfDisplay = nuType;
	}

	/**
	 * Every mode uses the same rule: the cursor size is rounded up to whole rows of three, and at
	 * least six rows are reported so a short shelf shows empty rows below the books. Example: 7
	 * books give 7 / 3 = 2 with remainder 1, so numRow is 3 and the count is raised to 6; 20 books
	 * give 6 plus 1 for the remainder, so 7 rows.
	 */
	@Override
	public int getCount() {
		// -1 is returned only when typeShelfDisplay is outside 0 to 3, because the default branch
		// assigns nothing.
		int tmpCount = -1;
		// Refreshing numCountBook here keeps getViewCover in step with the cursor, since binding
		// reads this cached size instead of asking the cursor again.
		numCountBook = cursor.getCount();
		switch (typeShelfDisplay) {
		case 0: // Cover
			// Ceiling division by three: 18 books divide evenly into 6 rows, while 19 need a
			// seventh row holding one book.
			if (numCountBook % 3 != 0)
				numRow = (numCountBook / 3) + 1;
			else
				numRow = (numCountBook / 3);
			// An empty cursor gives numRow 0, which is raised to 6 rows with no books in them.
			tmpCount = numRow < 6 ? 6 : numRow;
			break;

		case 1: // Spine
			if (numCountBook % 3 != 0)
				numRow = (numCountBook / 3) + 1;
			else
				numRow = (numCountBook / 3);
			tmpCount = numRow < 6 ? 6 : numRow;
			break;

		case 2: // Detail
			if (numCountBook % 3 != 0)
				numRow = (numCountBook / 3) + 1;
			else
				numRow = (numCountBook / 3);
			tmpCount = numRow < 6 ? 6 : numRow;
			break;

		case 3: // Background
			if (numCountBook % 3 != 0)
				numRow = (numCountBook / 3) + 1;
			else
				numRow = (numCountBook / 3);
			tmpCount = numRow < 6 ? 6 : numRow;
			break;

		default:
			break;
		}
		return tmpCount;
	}

	/**
	 * A row bundles several books, so there is no single item to return.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Every row reports id 0; nothing here gives rows stable ids.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Modes 0 to 3 all render through getViewCover. An unknown mode, or any exception, returns
	 * null instead of a view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only position and convertView are passed on; the parent is not needed because rows are
		// inflated without one.
		try {
			switch (typeShelfDisplay) {
			case 0: // Cover
				return getViewCover(position, convertView);
			case 1: // Spine
				return getViewCover(position, convertView);
			case 2: // Detail
				return getViewCover(position, convertView);
			case 3: // Background
				return getViewCover(position, convertView);

			default:
				break;
			}

		} catch (Exception e) {
			Log.e(TAG, "" + e.toString());
		}

		return null;
	}

	/**
	 * Binds row pPosition to cursor rows 3*pPosition to 3*pPosition+2, one per slot, and returns
	 * the row view, or null if any step throws. Each filled slot is set up by its _type column as
	 * a stream, video, YouTube item or e-book, and every view property that differs between those
	 * types is set again on each bind.
	 */
	private View getViewCover(int pPosition, View pConvertView) {
		// Stays null if an exception stops binding; that null is what the method returns.
		View vView = null;
		try {

			// Lists built fresh on each call so the loop below can reach slot i's views by index
			// instead of by field name.
			ArrayList<LinearLayout> vArrayLinearLayoutMain = new ArrayList<LinearLayout>();
			ArrayList<RelativeLayout> vArrayRelativeMainBook = new ArrayList<RelativeLayout>();
			ArrayList<RelativeLayout> vArrayRelativeMainVDO = new ArrayList<RelativeLayout>();
			ArrayList<ImageView> arrImageViewItem = new ArrayList<ImageView>();
			ArrayList<ProgressBar> arrProgressbarPredownloadCover = new ArrayList<ProgressBar>();
			ArrayList<ProgressBar> vArrProgressBarDownload = new ArrayList<ProgressBar>();
			ArrayList<ImageView> vArrayImageIconPlayVDO = new ArrayList<ImageView>();
			ArrayList<ImageView> vArrayImageViewVDO = new ArrayList<ImageView>();

			ViewCoverHolder holder;
			// A new row is inflated and its views are looked up once; the holder goes into the tag
			// for later reuse.
			if (pConvertView == null) {
				pConvertView = inflater.inflate(R.layout.shelf_each_row_type_cover_items, null);
				// Id 0 marks this as a cover row; the check on recycled rows compares against it.
				pConvertView.setId(0);
				holder = new ViewCoverHolder();
				holder.vLinearlayoutMain_1 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_1);
				holder.vLinearlayoutMain_2 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_2);
				holder.vLinearlayoutMain_3 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_3);
				holder.vRelativeMainBook_1 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_1);
				holder.vRelativeMainBook_2 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_2);
				holder.vRelativeMainBook_3 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_3);
				holder.vRelativeMainVDO_1 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_1);
				holder.vRelativeMainVDO_2 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_2);
				holder.vRelativeMainVDO_3 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_3);
				holder.imageView_item_1 = (ImageView) pConvertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView) pConvertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView) pConvertView.findViewById(R.id.imageview_3);
				holder.progressbarPredownloadCover_1 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_3);
				holder.vProgressBarDownload1 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload1);
				holder.vProgressBarDownload2 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload2);
				holder.vProgressBarDownload3 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload3);
				holder.vImageviewPlayVideo_1 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_1);
				holder.vImageviewPlayVideo_2 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_2);
				holder.vImageviewPlayVideo_3 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_3);
				holder.vImageViewVDO_1 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_1);
				holder.vImageViewVDO_2 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_2);
				holder.vImageViewVDO_3 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_3);
				pConvertView.setTag(holder);
			} else {

				// A recycled row with another id was built by the spine (1) or detail (2) binding,
				// and its tag holds a different holder type. Casting that tag would throw, so a
				// fresh cover row is inflated in its place.
				if (pConvertView.getId() != 0) {
					pConvertView = inflater.inflate(R.layout.shelf_each_row_type_cover_items, null);
					pConvertView.setId(0);
					holder = new ViewCoverHolder();
					holder.vLinearlayoutMain_1 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_1);
					holder.vLinearlayoutMain_2 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_2);
					holder.vLinearlayoutMain_3 = (LinearLayout) pConvertView.findViewById(R.id.vLinearlayoutMain_3);
					holder.vRelativeMainBook_1 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_1);
					holder.vRelativeMainBook_2 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_2);
					holder.vRelativeMainBook_3 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainBook_3);
					holder.vRelativeMainVDO_1 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_1);
					holder.vRelativeMainVDO_2 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_2);
					holder.vRelativeMainVDO_3 = (RelativeLayout) pConvertView.findViewById(R.id.vRelativeMainVDO_3);
					holder.imageView_item_1 = (ImageView) pConvertView.findViewById(R.id.imageview_1);
					holder.imageView_item_2 = (ImageView) pConvertView.findViewById(R.id.imageview_2);
					holder.imageView_item_3 = (ImageView) pConvertView.findViewById(R.id.imageview_3);
					holder.progressbarPredownloadCover_1 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_1);
					holder.progressbarPredownloadCover_2 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_2);
					holder.progressbarPredownloadCover_3 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_3);
					holder.vProgressBarDownload1 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload1);
					holder.vProgressBarDownload2 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload2);
					holder.vProgressBarDownload3 = (ProgressBar) pConvertView.findViewById(R.id.vProgressBarDownload3);
					holder.vImageviewPlayVideo_1 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_1);
					holder.vImageviewPlayVideo_2 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_2);
					holder.vImageviewPlayVideo_3 = (ImageView) pConvertView.findViewById(R.id.vImageviewPlayVideo_3);
					holder.vImageViewVDO_1 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_1);
					holder.vImageViewVDO_2 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_2);
					holder.vImageViewVDO_3 = (ImageView) pConvertView.findViewById(R.id.vImageVDO_3);
					pConvertView.setTag(holder);
				} else {
					// Same layout, so the cached views are reused. The row may have shown other
					// books before, which is why each slot's visibility, listeners, tags and alpha
					// are set again below.
					holder = (ViewCoverHolder) pConvertView.getTag();
				}
			}

			// Order matters: index 0, 1 and 2 in every list must refer to the same slot of the
			// row.
			vArrayLinearLayoutMain.add(holder.vLinearlayoutMain_1);
			vArrayLinearLayoutMain.add(holder.vLinearlayoutMain_2);
			vArrayLinearLayoutMain.add(holder.vLinearlayoutMain_3);
			vArrayRelativeMainBook.add(holder.vRelativeMainBook_1);
			vArrayRelativeMainBook.add(holder.vRelativeMainBook_2);
			vArrayRelativeMainBook.add(holder.vRelativeMainBook_3);
			vArrayRelativeMainVDO.add(holder.vRelativeMainVDO_1);
			vArrayRelativeMainVDO.add(holder.vRelativeMainVDO_2);
			vArrayRelativeMainVDO.add(holder.vRelativeMainVDO_3);
			arrImageViewItem.add(holder.imageView_item_1);
			arrImageViewItem.add(holder.imageView_item_2);
			arrImageViewItem.add(holder.imageView_item_3);

			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_1);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_2);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_3);
			vArrProgressBarDownload.add(holder.vProgressBarDownload1);
			vArrProgressBarDownload.add(holder.vProgressBarDownload2);
			vArrProgressBarDownload.add(holder.vProgressBarDownload3);
			vArrayImageIconPlayVDO.add(holder.vImageviewPlayVideo_1);
			vArrayImageIconPlayVDO.add(holder.vImageviewPlayVideo_2);
			vArrayImageIconPlayVDO.add(holder.vImageviewPlayVideo_3);
			vArrayImageViewVDO.add(holder.vImageViewVDO_1);
			vArrayImageViewVDO.add(holder.vImageViewVDO_2);
			vArrayImageViewVDO.add(holder.vImageViewVDO_3);

			// First cursor row of this list row. Example: position 2 starts at row 6 and covers
			// rows 6, 7 and 8; with 7 books only slot 0 is filled, and slots 1 and 2 are hidden.
			int numNumberPositionMain = pPosition * 3;

			for (int i = 0; i < 3; i++) {
				// Padding rows added by getCount's six-row minimum fail this test in all three
				// slots and show nothing. Example: with 4 books, position 3 starts at row 9, which
				// is past the end.
				if (numNumberPositionMain + i < numCountBook) {

					// Visibility is restored because a recycled row may have hidden this slot.
					vArrayLinearLayoutMain.get(i).setVisibility(View.VISIBLE);
					// The index is below numCountBook, the size getCount read from this cursor, so
					// it names an existing row as long as the cursor has not changed since.
					cursor.moveToPosition(numNumberPositionMain + i);
					// Values read here are copied onto the slot's views as tags, so the listeners
					// act on the book bound here and not on wherever the shared cursor points when
					// the tap happens.
					final String bookCode = cursor.getString(cursor.getColumnIndex("_code"));
					final String urlDownloadCover = cursor
							.getString(cursor.getColumnIndex("_urldownload_cover"));
					final String urlDownload = cursor
							.getString(cursor.getColumnIndex("_download_url_book"));
					final String key = cursor.getString(cursor.getColumnIndex("_license"));
					final String type = cursor.getString(cursor.getColumnIndex("_type"));

					// Layout depends on the item type
					if (type.equalsIgnoreCase(myConfig.vLive)) { // VDO stream
						// Stream items show only the separate stream block. Tapping it launches
						// PlayVideoActivity in live mode with the stored URL, and the cover goes
						// into the stream image.
						vArrayRelativeMainBook.get(i).setVisibility(View.GONE);
						vArrayRelativeMainVDO.get(i).setVisibility(View.VISIBLE);
						// The URL is stored on the view under a resource-id key, which lets the
						// listener read the value bound to this slot.
						vArrayRelativeMainVDO.get(i).setTag(R.string._temp_url_download, urlDownload);
						vArrayRelativeMainVDO.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Read back from the clicked view, not from the cursor, which has
								// moved on since the row was bound.
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								Log.e("", "--> : " + urlDownload);
								Intent myIntent = new Intent(vContext, PlayVideoActivity.class);
								Bundle b = new Bundle();
								// The player receives the literal type "live" here, while the
								// video branch passes myConfig.vVideo.
								b.putString("type", "live");
								b.putString("url", urlDownload);
								myIntent.putExtras(b);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								vContext.startActivity(myIntent);
							}
						});
						// Loads the cover, keyed by bookCode, into the stream image and hands this
						// slot's pre-download bar to the loader with it.
						vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadCover, vArrayImageViewVDO.get(i),
								arrProgressbarPredownloadCover.get(i));
					} else if (type.equalsIgnoreCase(myConfig.vVideo)) { // VDO
						// Video items reuse the book block, with the play icon shown and the
						// download bar hidden.
						vArrayRelativeMainVDO.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setVisibility(View.VISIBLE);
						arrProgressbarPredownloadCover.get(i).setVisibility(View.GONE);

						vArrayImageIconPlayVDO.get(i).setVisibility(View.VISIBLE);
						vArrProgressBarDownload.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setTag(R.string._temp_url_download, urlDownload);
						// Both the block and the cover image get the same player launch, so a tap
						// on either plays the video.
						vArrayRelativeMainBook.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								Log.e("", "--> " + urlDownload);
								Intent myIntent = new Intent(vContext, PlayVideoActivity.class);
								Bundle b = new Bundle();
								b.putString("type", myConfig.vVideo);
								b.putString("url", urlDownload);
								myIntent.putExtras(b);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								vContext.startActivity(myIntent);
							}
						});
						// Video covers are always drawn at the same 200 of 255 alpha that a
						// downloaded book gets, because there is nothing to download. A slot that
						// showed a book before drops that book's long press.
						arrImageViewItem.get(i).setAlpha(200);
						arrImageViewItem.get(i).setOnLongClickListener(null);
						arrImageViewItem.get(i).setTag(R.string._temp_url_download, urlDownload);
						arrImageViewItem.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								Log.e("", "--> " + urlDownload);
								Intent myIntent = new Intent(vContext, PlayVideoActivity.class);
								Bundle b = new Bundle();
								b.putString("type", myConfig.vVideo);
								b.putString("url", urlDownload);
								myIntent.putExtras(b);
								myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								vContext.startActivity(myIntent);
							}
						});

						vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadCover, arrImageViewItem.get(i),
								arrProgressbarPredownloadCover.get(i));
					} else if (type.equalsIgnoreCase("youtube")) { // Youtube
						vArrayRelativeMainVDO.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setVisibility(View.VISIBLE);
						arrProgressbarPredownloadCover.get(i).setVisibility(View.GONE);
						vArrayImageIconPlayVDO.get(i).setVisibility(View.VISIBLE);
						vArrProgressBarDownload.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setTag(R.string._temp_url_download, urlDownload);
						vArrayRelativeMainBook.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + urlDownload), vContext,
										OpenYouTubePlayerActivity.class);
								lVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								vContext.startActivity(lVideoIntent);
							}
						});

						// Same handling as videos: alpha 200, no long press, and a tap on the
						// image launches the same player as a tap on the block.
						arrImageViewItem.get(i).setAlpha(200);
						arrImageViewItem.get(i).setOnLongClickListener(null);
						arrImageViewItem.get(i).setTag(R.string._temp_url_download, urlDownload);
						arrImageViewItem.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								Log.e("", "--> " + urlDownload);
								Intent lVideoIntent = new Intent(null, Uri.parse("ytv://" + urlDownload), vContext,
										OpenYouTubePlayerActivity.class);
								lVideoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								vContext.startActivity(lVideoIntent);
							}
						});
						vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadCover, arrImageViewItem.get(i),
								arrProgressbarPredownloadCover.get(i));
					} else if (type.equalsIgnoreCase(myConfig.vEBook)) { // ebook
						// The VDO block is hidden, and the play icon and the book block's video
						// click removed, because a recycled slot may have shown a video before.
						vArrayRelativeMainVDO.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setVisibility(View.VISIBLE);
						vArrayImageIconPlayVDO.get(i).setVisibility(View.GONE);
						vArrayRelativeMainBook.get(i).setOnClickListener(null);

						// The download bar's view id is set to the book's cursor row. Example:
						// position 4, slot 2 gives 4 * 3 + 2 = 14.
						vArrProgressBarDownload.get(i).setId(numNumberPositionMain + i);
						vArrProgressBarDownload.get(i).setVisibility(View.VISIBLE);

						// Everything the click handler needs is stored on the image as tags. The
						// progress bar is stored as an object tag so the handler can pass this
						// slot's bar to the downloader.
						arrImageViewItem.get(i).setTag(R.string.items_book_code, bookCode);
						arrImageViewItem.get(i).setTag(R.string._temp_object, vArrProgressBarDownload.get(i));
						arrImageViewItem.get(i).setTag(R.string._temp_url_download, urlDownload);
						arrImageViewItem.get(i).setTag(R.string._temp_key, key);
						arrImageViewItem.get(i).setOnClickListener(new View.OnClickListener() {
							public void onClick(final View v) {

								String bookCode = (String) v.getTag(R.string.items_book_code);
								ProgressBar vPBar = (ProgressBar) v.getTag(R.string._temp_object);
								String urlDownload = (String) v.getTag(R.string._temp_url_download);
								String key = (String) v.getTag(R.string._temp_key);

								// A book counts as downloaded when a file named after its code
								// exists directly under getPathFileBMO(). Example: the code B12
								// checks the path followed by /B12.
								File file = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
								if (file.exists()) {

									// Book is on disk: parse its pages
									new ParserPagesXMLThread(vMyShelf, bookCode, key).start();

								} else {
									// If no such file exists, a download starts with the shelf,
									// the book code and URL, getUserAndDDcode() and this slot's
									// bar.
									vMyApp.vDownloader.startDownload(vMyShelf, bookCode, urlDownload,
											vMyApp.getUserAndDDcode(), vPBar);
								}
							}
						});

						// A long press checks the same file first and then vArrayListFuture. The
						// book code is read back from the tag, as in the click handler.
						arrImageViewItem.get(i).setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								String bookCode = (String) v.getTag(R.string.items_book_code);
								Bundle vBundle = new Bundle();
								vBundle.putString("book_code", bookCode);
								File file = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
								if (file.exists()) {
									// The delete dialog is shown for a book already on disk, the
									// stop dialog for a book that is still in the download queue. A
									// book that is neither gets no dialog.
									vMyShelf.showDialog(vMyShelf.DIALOG_DELETE_BOOK, vBundle);
									return true;
								} else {
									boolean mFound = false;
									// Linear scan comparing vBookCode while ignoring case. It does
									// not stop at the first match, so the result only says whether
									// any queued entry has this code.
									for (int i = 0; i < vMyApp.vDownloader.vArrayListFuture.size(); i++) {
										if (vMyApp.vDownloader.vArrayListFuture.get(i).vBookCode
												.equalsIgnoreCase(bookCode)) {
											mFound = true;
										}
									}
									if (mFound) {
										vMyShelf.showDialog(vMyShelf.DIALOG_STOP_DOWNLOAD, vBundle);
										return true;
									}

								}
								// Returning true here as well means the long press is consumed
								// even when no dialog opens, so no click follows it.
								return true;
							}
						});

						// The cover is requested before the queue and file checks, which only
						// change the download bar and the image alpha.
						vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadCover, arrImageViewItem.get(i),
								arrProgressbarPredownloadCover.get(i));

						// Same scan as in the long-press handler, run now so that a book already
						// queued shows its bar when the row is bound.
						boolean mFound = false;
						for (int ii = 0; ii < vMyApp.vDownloader.vArrayListFuture.size(); ii++) {
							if (vMyApp.vDownloader.vArrayListFuture.get(ii).vBookCode.equalsIgnoreCase(bookCode)) {
								mFound = true;
							}
						}

						// The bar is hidden first and shown at 0 only if the book is queued, so a
						// recycled bar never shows another book's progress.
						vArrProgressBarDownload.get(i).setVisibility(View.GONE);
						if (mFound) {
							vArrProgressBarDownload.get(i).setProgress(0);
							vArrProgressBarDownload.get(i).setVisibility(View.VISIBLE);
						} else {
							vArrProgressBarDownload.get(i).setVisibility(View.GONE);
						}
						// Downloaded books are drawn at alpha 200 of 255 and all others at 80, so
						// a book that is not on disk looks faded. Setting the alpha on every bind
						// keeps a recycled image from carrying another book's look.
						File fileExist = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
						if (fileExist.exists()) {
							arrImageViewItem.get(i).setAlpha(200);
						} else {
							arrImageViewItem.get(i).setAlpha(80);
						}
					}
				} else {
					// INVISIBLE keeps the slot's width, so a partly filled last row stays aligned
					// with the rows above it.
					vArrayLinearLayoutMain.get(i).setVisibility(View.INVISIBLE);
				}

			}

			// Reached only when every slot was bound without throwing; the new or recycled row is
			// returned.
			vView = pConvertView;
		} catch (Exception e) {
			// A null _type value, for one, makes equalsIgnoreCase throw and ends up here.
			Log.e(TAG, "" + e.toString());
		}

		return vView;
	}

	/**
	 * Spine variant: row pPosition covers cursor rows 10*pPosition to 10*pPosition+9 and shows
	 * each book's side cover from _urldownload_sidecover. Every filled slot is treated as a book
	 * with no _type branching, and the row is marked with id 1 for recycling.
	 */
	@SuppressWarnings("unused")
	private View getViewSpineCover(int pPosition, View pConvertView) {
		View vView = null;
		try {

			ArrayList<LinearLayout> arrLinearlayoutMainImageview = new ArrayList<LinearLayout>();
			ArrayList<ImageView> arrImageViewItem = new ArrayList<ImageView>();
			ArrayList<ProgressBar> arrProgressbarPredownloadCover = new ArrayList<ProgressBar>();
			ArrayList<ProgressBar> vArrProgressBarDownload = new ArrayList<ProgressBar>();

			ViewSpineHolder holder;
			if (pConvertView == null) {
				pConvertView = inflater.inflate(R.layout.shelf_each_row_type_spine_items, null);
				// Id 1 tells spine rows apart from cover (0) and detail (2) rows.
				pConvertView.setId(1);
				holder = new ViewSpineHolder();
				holder.linearlayoutMainImageview_1 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_1);
				holder.linearlayoutMainImageview_2 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_2);
				holder.linearlayoutMainImageview_3 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_3);
				holder.linearlayoutMainImageview_4 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_4);
				holder.linearlayoutMainImageview_5 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_5);
				holder.linearlayoutMainImageview_6 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_6);
				holder.linearlayoutMainImageview_7 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_7);
				holder.linearlayoutMainImageview_8 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_8);
				holder.linearlayoutMainImageview_9 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_9);
				holder.linearlayoutMainImageview_10 = (LinearLayout) pConvertView
						.findViewById(R.id.linearlayout_main_imageview_10);
				holder.imageView_item_1 = (ImageView) pConvertView.findViewById(R.id.imageview_1);
				holder.imageView_item_2 = (ImageView) pConvertView.findViewById(R.id.imageview_2);
				holder.imageView_item_3 = (ImageView) pConvertView.findViewById(R.id.imageview_3);
				holder.imageView_item_4 = (ImageView) pConvertView.findViewById(R.id.imageview_4);
				holder.imageView_item_5 = (ImageView) pConvertView.findViewById(R.id.imageview_5);
				holder.imageView_item_6 = (ImageView) pConvertView.findViewById(R.id.imageview_6);
				holder.imageView_item_7 = (ImageView) pConvertView.findViewById(R.id.imageview_7);
				holder.imageView_item_8 = (ImageView) pConvertView.findViewById(R.id.imageview_8);
				holder.imageView_item_9 = (ImageView) pConvertView.findViewById(R.id.imageview_9);
				holder.imageView_item_10 = (ImageView) pConvertView.findViewById(R.id.imageview_10);
				holder.progressbarPredownloadCover_1 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_1);
				holder.progressbarPredownloadCover_2 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_2);
				holder.progressbarPredownloadCover_3 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_3);
				holder.progressbarPredownloadCover_4 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_4);
				holder.progressbarPredownloadCover_5 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_5);
				holder.progressbarPredownloadCover_6 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_6);
				holder.progressbarPredownloadCover_7 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_7);
				holder.progressbarPredownloadCover_8 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_8);
				holder.progressbarPredownloadCover_9 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_9);
				holder.progressbarPredownloadCover_10 = (ProgressBar) pConvertView
						.findViewById(R.id.progressbar_predownload_cover_10);
				holder.vProgressbarDownload1 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload1);
				holder.vProgressbarDownload2 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload2);
				holder.vProgressbarDownload3 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload3);
				holder.vProgressbarDownload4 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload4);
				holder.vProgressbarDownload5 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload5);
				holder.vProgressbarDownload6 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload6);
				holder.vProgressbarDownload7 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload7);
				holder.vProgressbarDownload8 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload8);
				holder.vProgressbarDownload9 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload9);
				holder.vProgressbarDownload10 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload10);
				pConvertView.setTag(holder);
			} else {

				// A recycled row from another layout is replaced rather than cast, as in
				// getViewCover.
				if (pConvertView.getId() != 1) {
					pConvertView = inflater.inflate(R.layout.shelf_each_row_type_spine_items, null);
					pConvertView.setId(1);
					holder = new ViewSpineHolder();
					holder.linearlayoutMainImageview_1 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_1);
					holder.linearlayoutMainImageview_2 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_2);
					holder.linearlayoutMainImageview_3 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_3);
					holder.linearlayoutMainImageview_4 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_4);
					holder.linearlayoutMainImageview_5 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_5);
					holder.linearlayoutMainImageview_6 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_6);
					holder.linearlayoutMainImageview_7 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_7);
					holder.linearlayoutMainImageview_8 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_8);
					holder.linearlayoutMainImageview_9 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_9);
					holder.linearlayoutMainImageview_10 = (LinearLayout) pConvertView
							.findViewById(R.id.linearlayout_main_imageview_10);
					holder.imageView_item_1 = (ImageView) pConvertView.findViewById(R.id.imageview_1);
					holder.imageView_item_2 = (ImageView) pConvertView.findViewById(R.id.imageview_2);
					holder.imageView_item_3 = (ImageView) pConvertView.findViewById(R.id.imageview_3);
					holder.imageView_item_4 = (ImageView) pConvertView.findViewById(R.id.imageview_4);
					holder.imageView_item_5 = (ImageView) pConvertView.findViewById(R.id.imageview_5);
					holder.imageView_item_6 = (ImageView) pConvertView.findViewById(R.id.imageview_6);
					holder.imageView_item_7 = (ImageView) pConvertView.findViewById(R.id.imageview_7);
					holder.imageView_item_8 = (ImageView) pConvertView.findViewById(R.id.imageview_8);
					holder.imageView_item_9 = (ImageView) pConvertView.findViewById(R.id.imageview_9);
					holder.imageView_item_10 = (ImageView) pConvertView.findViewById(R.id.imageview_10);
					holder.progressbarPredownloadCover_1 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_1);
					holder.progressbarPredownloadCover_2 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_2);
					holder.progressbarPredownloadCover_3 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_3);
					holder.progressbarPredownloadCover_4 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_4);
					holder.progressbarPredownloadCover_5 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_5);
					holder.progressbarPredownloadCover_6 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_6);
					holder.progressbarPredownloadCover_7 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_7);
					holder.progressbarPredownloadCover_8 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_8);
					holder.progressbarPredownloadCover_9 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_9);
					holder.progressbarPredownloadCover_10 = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload_cover_10);
					holder.vProgressbarDownload1 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload1);
					holder.vProgressbarDownload2 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload2);
					holder.vProgressbarDownload3 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload3);
					holder.vProgressbarDownload4 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload4);
					holder.vProgressbarDownload5 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload5);
					holder.vProgressbarDownload6 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload6);
					holder.vProgressbarDownload7 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload7);
					holder.vProgressbarDownload8 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload8);
					holder.vProgressbarDownload9 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload9);
					holder.vProgressbarDownload10 = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload10);
					pConvertView.setTag(holder);
				} else {
					holder = (ViewSpineHolder) pConvertView.getTag();
				}
			}

			// Lists are filled in slot order so that index i refers to the same slot in all four
			// lists.
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_1);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_2);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_3);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_4);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_5);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_6);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_7);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_8);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_9);
			arrLinearlayoutMainImageview.add(holder.linearlayoutMainImageview_10);
			arrImageViewItem.add(holder.imageView_item_1);
			arrImageViewItem.add(holder.imageView_item_2);
			arrImageViewItem.add(holder.imageView_item_3);
			arrImageViewItem.add(holder.imageView_item_4);
			arrImageViewItem.add(holder.imageView_item_5);
			arrImageViewItem.add(holder.imageView_item_6);
			arrImageViewItem.add(holder.imageView_item_7);
			arrImageViewItem.add(holder.imageView_item_8);
			arrImageViewItem.add(holder.imageView_item_9);
			arrImageViewItem.add(holder.imageView_item_10);

			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_1);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_2);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_3);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_4);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_5);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_6);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_7);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_8);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_9);
			arrProgressbarPredownloadCover.add(holder.progressbarPredownloadCover_10);
			vArrProgressBarDownload.add(holder.vProgressbarDownload1);
			vArrProgressBarDownload.add(holder.vProgressbarDownload2);
			vArrProgressBarDownload.add(holder.vProgressbarDownload3);
			vArrProgressBarDownload.add(holder.vProgressbarDownload4);
			vArrProgressBarDownload.add(holder.vProgressbarDownload5);
			vArrProgressBarDownload.add(holder.vProgressbarDownload6);
			vArrProgressBarDownload.add(holder.vProgressbarDownload7);
			vArrProgressBarDownload.add(holder.vProgressbarDownload8);
			vArrProgressBarDownload.add(holder.vProgressbarDownload9);
			vArrProgressBarDownload.add(holder.vProgressbarDownload10);

			// Example: position 1 starts at row 10 and covers rows 10 to 19; with 14 books, slots
			// 0 to 3 are filled and slots 4 to 9 are made INVISIBLE.
			int numNumberPositionMain = pPosition * 10;

			for (int i = 0; i < 10; i++) {
				if (numNumberPositionMain + i < numCountBook) {

					arrLinearlayoutMainImageview.get(i).setVisibility(View.VISIBLE);
					cursor.moveToPosition(numNumberPositionMain + i);
					final String bookCode = cursor.getString(cursor.getColumnIndex("_code"));
					final String urlDownloadSideCover = cursor
							.getString(cursor.getColumnIndex("_urldownload_sidecover"));
					final String urlDownload = cursor
							.getString(cursor.getColumnIndex("_download_url_book"));
					final String key = cursor.getString(cursor.getColumnIndex("_license"));
					// The tags carry the values to the click handler, so a tap acts on the book
					// bound here even after the shared cursor has moved.
					arrImageViewItem.get(i).setTag(R.string.items_book_code, bookCode);
					arrImageViewItem.get(i).setTag(R.string._temp_object, vArrProgressBarDownload.get(i));
					arrImageViewItem.get(i).setTag(R.string._temp_url_download, urlDownload);
					arrImageViewItem.get(i).setTag(R.string._temp_key, key);
					arrImageViewItem.get(i).setTag(R.string.items_book_code, bookCode);
					// Same open-or-download rule as the e-book handler in getViewCover: an
					// existing file under getPathFileBMO() starts ParserPagesXMLThread, and
					// otherwise a download begins with this slot's bar.
					arrImageViewItem.get(i).setOnClickListener(new View.OnClickListener() {
						public void onClick(final View v) {

							String bookCode = (String) v.getTag(R.string.items_book_code);
							ProgressBar vPBar = (ProgressBar) v.getTag(R.string._temp_object);
							String urlDownload = (String) v.getTag(R.string._temp_url_download);
							String key = (String) v.getTag(R.string._temp_key);

							File file = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
							if (file.exists()) {

								// Book is on disk: parse its pages
								new ParserPagesXMLThread(vMyShelf, bookCode, key).start();

							} else {
								vMyApp.vDownloader.startDownload(vMyShelf, bookCode, urlDownload,
										vMyApp.getUserAndDDcode(), vPBar);
							}
						}
					});
					// Shows the side cover rather than the front cover, keyed by bookCode.
					vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadSideCover, arrImageViewItem.get(i),
							arrProgressbarPredownloadCover.get(i));

					// Becomes true when any queued download has this book code, compared while
					// ignoring case.
					boolean mFound = false;
					for (int ii = 0; ii < vMyApp.vDownloader.vArrayListFuture.size(); ii++) {
						if (vMyApp.vDownloader.vArrayListFuture.get(ii).vBookCode.equalsIgnoreCase(bookCode)) {
							mFound = true;
						}
					}
					vArrProgressBarDownload.get(i).setVisibility(View.GONE);
					if (mFound) {
						vArrProgressBarDownload.get(i).setProgress(0);
						vArrProgressBarDownload.get(i).setVisibility(View.VISIBLE);
					} else {
						vArrProgressBarDownload.get(i).setVisibility(View.GONE);
					}
					// Spine slots fade books that are not on disk to alpha 40, fainter than the 80
					// used by the cover layout.
					File fileExist = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
					if (fileExist.exists()) {
						arrImageViewItem.get(i).setAlpha(200);
					} else {
						arrImageViewItem.get(i).setAlpha(40);
					}
				} else {
					// An empty slot keeps its space in the row.
					arrLinearlayoutMainImageview.get(i).setVisibility(View.INVISIBLE);
				}

			}

			vView = pConvertView;
		} catch (Exception e) {
			Log.e(TAG, "");
		}

		return vView;
	}

	/**
	 * Detail variant: one book per row, taken straight from cursor row pPosition and shown with
	 * its name, short description and cover, with the whole row as the click target. Rows are
	 * marked with id 2 for recycling, and exceptions go to Logger.appendLog instead of Log.
	 */
	@SuppressWarnings("unused")
	private View getViewDetail(int pPosition, View pConvertView, ViewGroup pParent) {
		View vView = null;

		try {
			ViewDetailHolder holder;

			if (pConvertView == null) {
				pConvertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
				pConvertView.setId(2);
				holder = new ViewDetailHolder();
				holder.linearlayoutMain = (LinearLayout) pConvertView.findViewById(R.id.linearlayout_main);
				holder.imageView = (ImageView) pConvertView.findViewById(R.id.imageView);
				holder.progressbar_predownload = (ProgressBar) pConvertView.findViewById(R.id.progressbar_predownload);
				holder.txtName = (TextView) pConvertView.findViewById(R.id.txt_name);
				holder.txtShortDescription = (TextView) pConvertView.findViewById(R.id.txt_short_description);
				holder.vProgressbarDownload = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload);
				pConvertView.setTag(holder);
			} else {
				// A recycled row of another layout is replaced, as in the other binding methods.
				if (pConvertView.getId() != 2) {
					pConvertView = inflater.inflate(R.layout.shelf_each_row_type_detail_items, null);
					pConvertView.setId(2);
					holder = new ViewDetailHolder();
					holder.linearlayoutMain = (LinearLayout) pConvertView.findViewById(R.id.linearlayout_main);
					holder.imageView = (ImageView) pConvertView.findViewById(R.id.imageView);
					holder.progressbar_predownload = (ProgressBar) pConvertView
							.findViewById(R.id.progressbar_predownload);
					holder.txtName = (TextView) pConvertView.findViewById(R.id.txt_name);
					holder.txtShortDescription = (TextView) pConvertView.findViewById(R.id.txt_short_description);
					holder.vProgressbarDownload = (ProgressBar) pConvertView.findViewById(R.id.vProgressbarDownload);
					pConvertView.setTag(holder);
				} else {
					holder = (ViewDetailHolder) pConvertView.getTag();
				}
			}

			// Here the cursor row equals the list position, unlike in the grouped layouts.
			cursor.moveToPosition(pPosition);
			final String bookCode = cursor.getString(cursor.getColumnIndex("_code"));
			final String urlDownloadCover = cursor
					.getString(cursor.getColumnIndex("_urldownload_cover"));
			final String bookName = cursor.getString(cursor.getColumnIndex("_name"));
			String shortDescription = cursor
					.getString(cursor.getColumnIndex("_short_description"));
			holder.txtName.setText(bookName);
			// A description that is empty or only whitespace is shown as "-", and any other
			// description is shown untrimmed. A null description throws, and the row is not bound.
			holder.txtShortDescription.setText(shortDescription.trim().equalsIgnoreCase("") ? "-" : shortDescription);
			final String urlDownload = cursor
					.getString(cursor.getColumnIndex("_download_url_book"));
			final String key = cursor.getString(cursor.getColumnIndex("_license"));
			// The values the click handler needs are stored on the container, so the handler reads
			// them from the view it is attached to.
			holder.linearlayoutMain.setTag(R.string.items_book_code, bookCode);
			holder.linearlayoutMain.setTag(R.string._temp_object, holder.vProgressbarDownload);
			holder.linearlayoutMain.setTag(R.string._temp_url_download, urlDownload);
			holder.linearlayoutMain.setTag(R.string._temp_key, key);
			holder.linearlayoutMain.setTag(R.string.items_book_code, bookCode);
			holder.linearlayoutMain.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {

					String bookCode = (String) v.getTag(R.string.items_book_code);
					ProgressBar vPBar = (ProgressBar) v.getTag(R.string._temp_object);
					String urlDownload = (String) v.getTag(R.string._temp_url_download);
					String key = (String) v.getTag(R.string._temp_key);

					// The same file test as in the other layouts decides between opening the book
					// and downloading it.
					File file = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
					if (file.exists()) {

						// Book is on disk: parse its pages
						new ParserPagesXMLThread(vMyShelf, bookCode, key).start();

					} else {

						// download file
						vMyApp.vDownloader.startDownload(vMyShelf, bookCode, urlDownload, vMyApp.getUserAndDDcode(),
								vPBar);
					}
				}
			});

			// Front cover, loaded together with the row's own loading bar.
			vMyApp.shelfLoader.DisplayImage(bookCode, urlDownloadCover, holder.imageView,
					holder.progressbar_predownload);

			boolean mFound = false;
			for (int ii = 0; ii < vMyApp.vDownloader.vArrayListFuture.size(); ii++) {
				if (vMyApp.vDownloader.vArrayListFuture.get(ii).vBookCode.equalsIgnoreCase(bookCode)) {
					mFound = true;
				}
			}
			// Queued books show the bar reset to 0; every other book hides it, so a recycled row
			// does not show another book's bar.
			if (mFound) {
				holder.vProgressbarDownload.setProgress(0);
				holder.vProgressbarDownload.setVisibility(View.VISIBLE);
			} else {
				holder.vProgressbarDownload.setVisibility(View.GONE);
			}

			File fileExist = new File(vMyApp.getPathFileBMO() + "/" + bookCode);
			// Alpha 200 for a downloaded book and 40 otherwise, the same values as in the spine
			// layout.
			if (fileExist.exists()) {
				holder.imageView.setAlpha(200);
			} else {
				holder.imageView.setAlpha(40);
			}

			vView = pConvertView;
		} catch (Exception e) {

			// The failure text, prefixed with TAG, is passed to Logger.appendLog with the shelf's
			// application context, and the method then returns null.
			Logger.appendLog(vMyShelf.getApplicationContext(), TAG + " : " + e.toString());

		}
		return vView;
	}

}
