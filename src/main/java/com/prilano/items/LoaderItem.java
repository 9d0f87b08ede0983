package com.prilano.items;

import java.util.concurrent.Future;

/**
 * One queued task of a loader: the book, the file it loads, its Future and the task itself.
 */
public class LoaderItem {

	public String vBookCode;
	public String vNamePage;
	public Future<?> vFuture;
	public Object vObject;

	public LoaderItem(String pBookCode, String pNamePage, Future<?> pFuture, Object pObject) {
		vBookCode = pBookCode;
		vNamePage = pNamePage;
		vFuture = pFuture;
		vObject = pObject;
	}
}
