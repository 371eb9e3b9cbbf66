// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: the session of one app id: the signed-in openid and token.
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;
	String openId;
	String accessToken;

	QQToken(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		// No expiry is checked, unlike the QQ SDK's token.
		return accessToken != null;
	}
}
