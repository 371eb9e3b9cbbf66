/*
 * Request carrying one weibo string. Constructing it sets the command id to "ReqWeiboLogin" from
 * the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqWeiboLogin extends Request {
	private String weibo;

	public ReqWeiboLogin() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
}
