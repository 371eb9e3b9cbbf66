/*
 * A request carrying one phone string, sent under the command id "ReqPhone", the class's simple
 * name.
 */
package com.example.travelzoo.net.protocol;

public class ReqPhone extends Request {
	private String phone;

	public ReqPhone() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
