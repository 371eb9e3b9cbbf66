/*
 * A request naming a news item, its category and a source string. The constructor sets the command
 * id to "ReqNewsShare".
 */
package com.example.travelzoo.net.protocol;

public class ReqNewsShare extends Request {
	private String newsId;
	private String categoryId;
	private String source;

	public ReqNewsShare() {
		String[] nsClassName = getClass().getName().split("\\.");
		// The name comes from getClass(), so a subclass would send its own simple name rather than
		// "ReqNewsShare".
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
