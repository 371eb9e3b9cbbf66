/*
 * Request carrying one wechat string. The command id comes from the class name, "ReqWeixinLogin",
 * not from the field name.
 */
package com.example.travelzoo.net.protocol;

public class ReqWeixinLogin extends Request {
	private String wechat;

	public ReqWeixinLogin() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}
	
	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

}
