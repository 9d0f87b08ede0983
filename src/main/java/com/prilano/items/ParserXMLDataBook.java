/*
 * Holds a parsed book list as thirteen lists of strings that ParserXMLBook fills, one entry per
 * matching end tag, and that callers read back through the getters. Each getter returns the live
 * list, so a caller that adds or removes entries changes this object too. When a book lacks a
 * field, that list falls short and later entries shift. For example, with two books where only the
 * second has an author, getAuthor holds one entry, the second book's, at index 0, while getName
 * holds two.
 */
package com.prilano.items;

import java.util.ArrayList;

/**
 * Keeps each book field in its own list. Entries at the same index describe the same book only if
 * every book supplied every field.
 */
public class ParserXMLDataBook {

	/**
	 * Entries keep document order. An element with no text adds "" rather than being skipped, so
	 * it still holds its book's place.
	 */
	private ArrayList<String> bookCode = new ArrayList<String>();
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> category = new ArrayList<String>();
	private ArrayList<String> author = new ArrayList<String>();
	private ArrayList<String> publisher = new ArrayList<String>();
	private ArrayList<String> online = new ArrayList<String>();
	private ArrayList<String> borrowed = new ArrayList<String>();
	private ArrayList<String> borrowedExpire = new ArrayList<String>();
	private ArrayList<String> description = new ArrayList<String>();
	private ArrayList<String> license = new ArrayList<String>();
	private ArrayList<String> cover = new ArrayList<String>();
	private ArrayList<String> sidecover = new ArrayList<String>();
	private ArrayList<String> downloadUrl = new ArrayList<String>();
	
	//bookCode
	public ArrayList<String> getBookCode() {
		return bookCode;
	}
	/**
	 * The setters append rather than replace, so each call adds one entry.
	 */
	public void setBookCode(String code) {
		this.bookCode.add(code);
	}
	
	//name
	public ArrayList<String> getName() {
		return name;
	}
	/**
	 * Like every setter here, it adds rather than sets; two calls for one book leave two names.
	 */
	public void setName(String name) {
		this.name.add(name);
	}
	
	//category
	public ArrayList<String> getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category.add(category);
	}
	
	//author
	public ArrayList<String> getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author.add(author);
	}
	
	//publisher
	public ArrayList<String> getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher.add(publisher);
	}
	
	//online
	public ArrayList<String> getOnline() {
		return online;
	}
	public void setOnline(String online) {
		this.online.add(online);
	}
	
	//borrowed
	public ArrayList<String> getBorrowed() {
		return borrowed;
	}
	public void setBorrowed(String borrowed) {
		this.borrowed.add(borrowed);
	}
	
	//borrowed expire
	public ArrayList<String> getBorrowedExpire() {
		return borrowedExpire;
	}
	public void setBorrowedExpire(String borrowedExpire) {
		this.borrowedExpire.add(borrowedExpire);
	}
	
	//description
	public ArrayList<String> getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description.add(description);
	}
	
	//license
	public ArrayList<String> getLicense() {
		return license;
	}
	public void setLicense(String license) {
		this.license.add(license);
	}
	
	//cover
	public ArrayList<String> getCover() {
		return cover;
	}
	public void setCover(String cover) {
		this.cover.add(cover);
	}
	
	//side cover
	public ArrayList<String> getSidecover() {
		return sidecover;
	}
	public void setSidecover(String sidecover) {
		this.sidecover.add(sidecover);
	}
	
	//download url
	public ArrayList<String> getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		// No setter checks its argument, so a null passed in is stored as an entry.
		this.downloadUrl.add(downloadUrl);
	}
	
}
