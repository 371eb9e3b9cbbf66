/*
 * A request for a page of news in one category, with an end time and a timestamp as strings. The
 * constructor sets the command id to "ReqNews" from the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqNews extends Request {
	private String endTime;
	private String categoryId;
	private int page;
	private int size;
	private String timestamp;

	public ReqNews() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	/**
	 * The endTime accessors start with a lowercase e (getendTime, setendTime), unlike the other
	 * accessors here, so callers must match that spelling.
	 */
	public String getendTime() {
		return endTime;
	}

	public void setendTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
