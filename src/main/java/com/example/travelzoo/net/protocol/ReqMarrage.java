/*
 * Request carrying a married value as a string, not a Boolean. The constructor sets the command id
 * to "ReqMarrage".
 */
package com.example.travelzoo.net.protocol;

public class ReqMarrage extends Request {
	private String married;

	public ReqMarrage() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getMarried() {
		return married;
	}

	public void setMarried(String married) {
		this.married = married;
	}
}
