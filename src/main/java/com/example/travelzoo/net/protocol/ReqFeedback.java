/*
 * Request carrying a feedback text. The constructor names the command after the runtime class,
 * which gives "ReqFeedback" here.
 */
package com.example.travelzoo.net.protocol;

public class ReqFeedback extends Request {


    private String feedback;

	public ReqFeedback() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}
}
