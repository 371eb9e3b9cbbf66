// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in is
// not rebuilt: the access token an authorization hands back.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private final String uid;
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String uid, String token, long expiresTime) {
		this.uid = uid;
		this.token = token;
		this.expiresTime = expiresTime;
	}

	/** Reads uid, access_token and expires_in (seconds from now) out of an authorization. */
	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
		return new Oauth2AccessToken(values.getString("uid"), values.getString("access_token"),
				System.currentTimeMillis() + expiresIn * 1000);
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
