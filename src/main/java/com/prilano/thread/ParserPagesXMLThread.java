/*
 * Loads a downloaded book for display. It parses the book's pages.xml into one PageInfo per page
 * in MyApp.pageList, and reads each page's section file into link and note lists in MyApp.links
 * and MyApp.notes. Both lists are indexed by page number from 1, with index 0 as a placeholder.
 * Afterwards a Handler builds the BookDisplay on the constructing thread and messages MyShelf's
 * vHandlerParserPagesXML. A failure sends status false with the exception text instead.
 */
package com.prilano.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.example.zoompage2.page.BookDisplay;
import com.example.zoompage2.page.PageInfo;
import com.example.zoompage2.pageitem.LinkItem;
import com.example.zoompage2.pageitem.NoteItem;
import com.prilano.globalvars.MyApp;
import com.prilano.handler.PagesParserXMLHandler;
import com.prilano.items.PagesParserXMLData;
import com.prilano.shelf.MyShelf;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ParserPagesXMLThread extends Thread {

	// Debug
	private String TAG = ParserPagesXMLThread.class.getName();

	// Global vars
	private MyShelf vMyShelf;
	private Context vContext;
	private Bundle vBundle;
	private String vBookCode ,vKey;
	private MyApp vMyApp;

	/**
	 * Bound to the constructing thread's Looper, so the object must be built on a thread that has
	 * one, and the posted Runnable runs there rather than on this worker.
	 */
	private Handler handler = new Handler();

	private PagesParserXMLData vDataXML;

	public ParserPagesXMLThread(MyShelf pMyShelf, String pBookCode, String pKey) {

		this.vMyShelf = pMyShelf;
		this.vContext = this.vMyShelf.getApplicationContext();
		this.vMyApp = (MyApp) this.vContext.getApplicationContext();

		this.vBookCode = pBookCode;
		this.vKey = pKey;
		this.vBundle = new Bundle();

		this.vMyShelf.showDialog(this.vMyShelf.DIALOG_LOADING);

	}

	@Override
	public void run() {

		super.run();

		try {

			this.vMyApp.pageList = new ArrayList<PageInfo>();

			SAXParserFactory saxPF = SAXParserFactory.newInstance();
			SAXParser saxP = saxPF.newSAXParser();
			XMLReader xmlR = saxP.getXMLReader();

			// Never resolve external entities
			xmlR.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to empty input, so nothing is read from
					// outside files.
					return new InputSource(new StringReader(""));
				}
			});

			// ///////////////////// Pages ////////////////////////////////////
			PagesParserXMLHandler myXMLHandler = new PagesParserXMLHandler();

			xmlR.setContentHandler(myXMLHandler);
			InputSource source = new InputSource(
					new FileInputStream(new File(this.vMyApp.getPathFileBMO()
							+ "/" + this.vBookCode + "/pages.xml")));

			xmlR.parse(source);
			source.getByteStream().close();

			this.vDataXML = myXMLHandler.getPagesXMLData();

			// Links
			this.vMyApp.links.clear();
			// Index 0 holds an empty list so that links.get(p) is page p's links.
			this.vMyApp.links.add(0, new ArrayList<LinkItem>());

			// notes
			this.vMyApp.notes.clear();
			// The <= makes pageCount + 1 lists: with 3 pages, indices 0 to 3, and page p's notes
			// are at index p.
			for (int i = 0; i <= this.vDataXML.getPageCount(); i++) {
				this.vMyApp.notes.add(new ArrayList<NoteItem>());
			}

			// Each pass adds page i + 1's PageInfo and later its links at index i + 1. That index
			// equals the list's size at that point, so the add appends.
			for (int i = 0; i < this.vDataXML.getPageCount(); i++) {

				this.vMyApp.pageList.add(new PageInfo(this.vBookCode,
						this.vKey, i + 1, this.vDataXML.getFdata().get(i),
						this.vDataXML.getFmini().get(i)));

				// Link
				ArrayList<LinkItem> linkItems = new ArrayList<LinkItem>();

				// The section file closes when this block ends.
				try (InputStream vInputStream = new FileInputStream(
							new File(this.vMyApp.getPathFileBMO() + "/"
									+ this.vBookCode + "/"
									+ this.vDataXML.getFsections().get(i)))) {

					// A section that reports no available bytes, such as an empty file, gives the
					// page no links.
					if (vInputStream.available() > 0) {

						BufferedReader mBr = new BufferedReader(
								new InputStreamReader(new DataInputStream(
										vInputStream)));
						String strLine;

						while ((strLine = mBr.readLine()) != null) {

							System.out.println(strLine);

							// Split the line at the tab into header and footer.

							String[] separated = strLine.split("\\t");

							// The tab splits each line into a header and a footer. The header
							// splits on ':' with the value second and the function third; the
							// footer splits on '#' into comma-separated x,y points.
							String[] header = separated[0].split(":");
							String[] footer = separated[1].split("#");

							String vFunction = null;
							String vFunctionValue = null;

							// With fewer than three header parts, function and value stay null, so
							// the line adds neither a note nor a link.
							if (header.length >= 3) {

								// กรณี pin index
								if (header[2] == "") {
									vFunction = "";
								} else {
									vFunction = header[2];
								}

								Log.e(TAG, vFunction);

								if (vFunction.equalsIgnoreCase("GOTO")) {

									// Only checks that the first two characters are a number
									Integer.parseInt((header[0] == "") ? ""
											: header[0].substring(0, 2));
									vFunctionValue = header[1] == "" ? ""
											: header[1];
								} else {
									vFunctionValue = header[1] == "" ? ""
											: header[1];
								}

							}


							// มาตัดเลข จุด ทั้ง หัว และ ท้าย อีก ครั้ง

							String[] coorLeft = footer[0].split(",");
							String[] coorTop = footer[1].split(",");
							String[] coorRight = footer[2].split(",");
							footer[3].split(",");

							// add pin Item
							if (vFunction != null
									&& (vFunction.equalsIgnoreCase("AUTOPLAY") || vFunction
											.equalsIgnoreCase("PLAYFLASH"))) {

								ArrayList<NoteItem> pageNotes = this.vMyApp.notes
										.get(i + 1);

								// Coordinates are divided by 1024 to make fractions: a point
								// "512,256" gives a note at x 0.5, y 0.25.
								float x = Integer.parseInt(coorLeft[0]) / 1024F;
								float y = Integer.parseInt(coorLeft[1]) / 1024F;
								String message = vFunctionValue;
								String type = "voice";

								pageNotes.add(new NoteItem(i + 1, x, y, type,
										message));

							}

							// add link Item: only a page number makes one, so a note's file name or a
							// header without a value skips to the next line.
							if (vFunctionValue == null || !vFunctionValue.matches("\\d+")) {
								continue;
							}
							LinkItem linkItem = new LinkItem();
							// Left and top come from the first point, right from the second
							// point's x, and bottom from the third point's y. For
							// "100,200#900,200#900,600#100,600" the values are 0.098, 0.195, 0.879
							// and 0.586.
							linkItem.left = Integer.parseInt(coorLeft[0]) / 1024F;
							linkItem.top = Integer.parseInt(coorLeft[1]) / 1024F;
							linkItem.right = Integer.parseInt(coorTop[0]) / 1024F;
							linkItem.bottom = Integer.parseInt(coorRight[1]) / 1024F;
							linkItem.gotopage = Integer
									.parseInt(vFunctionValue);
							linkItem.pageNum = i + 1;
							linkItem.type = "index";

							linkItems.add(linkItem);

						} // while read file index

					} // if input stream

				} catch (Exception e) {
					// A missing section file or a malformed line stops reading that page's
					// section. Links gathered before the error are still stored for the page.
					Log.e(TAG, e.toString());
				}

				// Add Link to My App
				this.vMyApp.links.add(i + 1, linkItems);

			}

			Log.e(TAG, "");
			handler.post(new Runnable() {

				@Override
				public void run() {

					// Runs after every page is parsed. The success Bundle carries the book code so
					// MyShelf knows which book is ready.
					ParserPagesXMLThread.this.vMyApp.book = new BookDisplay(
							ParserPagesXMLThread.this.vMyShelf
									.getApplicationContext(),
							ParserPagesXMLThread.this.vMyApp.pageList, 1);

					ParserPagesXMLThread.this.vBundle.putBoolean("status", true);
					ParserPagesXMLThread.this.vBundle.putString("book_code",
							ParserPagesXMLThread.this.vBookCode);
					ParserPagesXMLThread.this.vBundle.putString("message", "");

					Message msg = ParserPagesXMLThread.this.vMyShelf.vHandlerParserPagesXML
							.obtainMessage();

					msg.setData(ParserPagesXMLThread.this.vBundle);
					ParserPagesXMLThread.this.vMyShelf.vHandlerParserPagesXML
							.sendMessage(msg);

				}

			});

		} catch (Exception e) {

			this.vBundle.putBoolean("status", false);
			this.vBundle.putString("message", e.toString());

			// Sent straight from this worker; this Bundle has no "book_code" entry.
			Message msg = this.vMyShelf.vHandlerParserPagesXML.obtainMessage();
			msg.setData(this.vBundle);
			this.vMyShelf.vHandlerParserPagesXML.sendMessage(msg);

		}

	}

	public void onfsections() {

	}
}
