// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: one app id's session, shared by every instance of that id.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class QQAuth {
	/** The one account the stand-in signs in. */
	public static final String STANDIN_OPENID = "QQ0000000001";
	private static final Map<String, QQToken> tokens = new HashMap<String, QQToken>();
	private final QQToken token;

	private QQAuth(QQToken token) {
		this.token = token;
	}

	public static synchronized QQAuth createInstance(String appId, Context context) {
		QQToken token = tokens.get(appId);
		if (token == null) {
			token = new QQToken(appId);
			tokens.put(appId, token);
		}
		return new QQAuth(token);
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Signs the stand-in account in. */
	public void signIn() {
		token.openId = STANDIN_OPENID;
		token.accessToken = UUID.randomUUID().toString();
	}

	public void logout(Context context) {
		token.openId = null;
		token.accessToken = null;
	}
}
