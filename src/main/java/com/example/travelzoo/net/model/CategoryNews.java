/*
 * Pairs a news id with a category id and a category image string, all plain strings that start
 * non-null.
 */
package com.example.travelzoo.net.model;

public class CategoryNews {
	private String newsid = "";  

	private String categoryid = "";

	/**
	 * The default is the text "null", not a null reference.
	 */
	private String categoryimg = "null";   
	
	public String getNewsid() {
		return newsid;
	}

	public void setNews(String newsid) {
		this.newsid = newsid;
	}

	public String getCategoryid() {
		return categoryid;
	}


	public void setCategory(String categoryid) {
		this.categoryid = categoryid;
	}
	
	public String getCategoryimg() {
		return categoryimg;
	}
	
	public void setCategoryimg(String img) {
		this.categoryimg = img;
	}

}
