/*
 * A request carrying a gender string, sent under the command id "ReqGender", which comes from the
 * class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqGender extends Request {
	private String gender;

	public ReqGender() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
}
