/*
 * A request carrying one birthday string. The constructor takes its command id from the class
 * name, here "ReqBirthday".
 */
package com.example.travelzoo.net.protocol;

public class ReqBirthday extends Request {
	private String birthday;

	public ReqBirthday() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
