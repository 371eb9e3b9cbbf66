/*
 * Login request holding an account and a password string; the command id is "ReqLogin", taken from
 * the class name.
 */
package com.example.travelzoo.net.protocol;

public class ReqLogin extends Request {
	private String account;
	/**
	 * Stored exactly as given; nothing in this class hashes it.
	 */
	private String md5password;

	public ReqLogin() {
		String[] nsClassName = getClass().getName().split("\\.");
		setCmdId(nsClassName[nsClassName.length-1]);
	}


	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}


	public String getMd5password() {
		return md5password;
	}


	public void setMd5password(String md5password) {
		this.md5password = md5password;
	}

}
