/*
 * A request that posts comment text for one news id.
 */
package com.example.travelzoo.net.protocol;

public class ReqComments extends Request {
	private String newsId;
	private String comments;

	public ReqComments() {
		// Takes the last dot-separated part of the runtime class name, so
		// com.example.travelzoo.net.protocol.ReqComments gives "ReqComments", and renaming the
		// class changes the command sent.
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
