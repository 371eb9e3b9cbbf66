/*
 * A request for one page of a news item's comments. The page number and page size are ints that
 * read 0 when not set.
 */
package com.example.travelzoo.net.protocol;

public class ReqCommentsList extends Request {
	private String newsId;
	private int page;
	private int size;

	public ReqCommentsList() {
		// The command id is the simple class name, here "ReqCommentsList".
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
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
}
