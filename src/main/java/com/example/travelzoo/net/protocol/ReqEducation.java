/*
 * Request carrying an education value as free text, with no validation. The constructor sets the
 * command id to "ReqEducation".
 */
package com.example.travelzoo.net.protocol;

public class ReqEducation extends Request {
	private String education;

	public ReqEducation() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}
}
