package com.example.zoompage2.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.globalvars.MyApp;

import java.util.ArrayList;

/**
 * Shows one page of a book at a time, its image stretched over the view. A swipe, or a tap on the
 * left or right fifth, turns the page; a tap on a link (MyApp.links) goes to its page; notes
 * (MyApp.notes) show as markers, and a tap on a voice note plays its sound file.
 */
public class BookDisplay extends View {

	private String TAG = BookDisplay.class.getName();
	private static final float NOTE_RADIUS = 0.03f;

	private MyApp vMyApp;
	private ArrayList<PageInfo> vPages;
	private int vPage;
	private Bitmap vBitmap;
	private Paint vPaint = new Paint();
	private float vDownX;
	private MediaPlayer vPlayer;

	public BookDisplay(Context pContext, ArrayList<PageInfo> pPages, int pStartPage) {
		super(pContext);
		vMyApp = (MyApp) pContext.getApplicationContext();
		vPages = pPages;
		setPage(pStartPage);
	}

	public int getPage() {
		return vPage;
	}

	/**
	 * Shows page pPage (1 is the first); a page outside the book is not turned to.
	 */
	public void setPage(int pPage) {
		if (pPage < 1 || pPage > vPages.size()) {
			return;
		}
		vPage = pPage;
		PageInfo vInfo = vPages.get(pPage - 1);
		vBitmap = BitmapFactory.decodeFile(vMyApp.getPathFileBMO() + "/" + vInfo.bookCode + "/" + vInfo.fdata);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (vBitmap != null) {
			canvas.drawBitmap(vBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
		vPaint.setColor(Color.RED);
		for (NoteItem vNote : getNotes()) {
			canvas.drawCircle(vNote.x * getWidth(), vNote.y * getHeight(), NOTE_RADIUS * getWidth(), vPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			vDownX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float vDx = event.getX() - vDownX;
			if (Math.abs(vDx) > getWidth() / 5f) {
				setPage(vDx < 0 ? vPage + 1 : vPage - 1);
			} else {
				onTap(event.getX() / getWidth(), event.getY() / getHeight());
			}
		}
		return true;
	}

	private void onTap(float pX, float pY) {
		for (NoteItem vNote : getNotes()) {
			if (Math.hypot(pX - vNote.x, pY - vNote.y) <= NOTE_RADIUS && vNote.type.equalsIgnoreCase("voice")) {
				onPlay(vNote.message);
				return;
			}
		}
		if (vPage < vMyApp.links.size()) {
			for (LinkItem vLink : vMyApp.links.get(vPage)) {
				if (pX >= vLink.left && pX <= vLink.right && pY >= vLink.top && pY <= vLink.bottom) {
					setPage(vLink.gotopage);
					return;
				}
			}
		}
		if (pX < 0.2f) {
			setPage(vPage - 1);
		} else if (pX > 0.8f) {
			setPage(vPage + 1);
		}
	}

	private ArrayList<NoteItem> getNotes() {
		return vPage < vMyApp.notes.size() ? vMyApp.notes.get(vPage) : new ArrayList<NoteItem>();
	}

	private void onPlay(String pFile) {
		try {
			if (vPlayer != null) {
				vPlayer.release();
			}
			vPlayer = new MediaPlayer();
			vPlayer.setDataSource(vMyApp.getPathFileBMO() + "/" + vPages.get(vPage - 1).bookCode + "/" + pFile);
			vPlayer.prepare();
			vPlayer.start();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (vPlayer != null) {
			vPlayer.release();
			vPlayer = null;
		}
	}
}
