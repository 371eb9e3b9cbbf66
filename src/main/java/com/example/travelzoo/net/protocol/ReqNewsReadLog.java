/*
 * Request carrying a news id and a category id, both strings. The constructor sets the command id
 * to "ReqNewsReadLog", the last dot-separated part of the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqNewsReadLog extends Request {
	
	private String newsId;
	private String categoryId;
	
	public ReqNewsReadLog() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getCategoryId() {
		return categoryId;
	}
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	
	

}
