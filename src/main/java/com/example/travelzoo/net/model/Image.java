/*
 * Describes an image by an absolute path string and a file name, plus a reference to a News.
 */
package com.example.travelzoo.net.model;

public class Image extends Base{
	
	private String abs_path;
	private String filename;
	private News news;

	

	public String getFilename() {
		return filename;
	}


	public void setFilename(String filename) {
		this.filename = filename;
	}


	public String getAbs_path() {
		return abs_path;
	}

	public void setAbs_path(String abs_path) {
		this.abs_path = abs_path;
	}


	public News getNews() {
		return news;
	}


	public void setNews(News news) {
		this.news = news;
	}

}
