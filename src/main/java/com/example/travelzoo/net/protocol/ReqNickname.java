/*
 * Request carrying one nickname string. Constructing it sets the command id to "ReqNickname" from
 * the runtime class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqNickname extends Request {
	private String nickname;

	public ReqNickname() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
