/*
 * Stores and restores a Weibo OAuth token in the private "Oauth" preferences. keepAccessToken
 * writes the token string and expiry under keys that end in the uid, and readAccessToken rebuilds
 * a token from those keys for a given uid, so tokens of several uids can sit side by side.
 */
package com.example.travelzoo.sinalogin;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo binding in the "Oauth" preferences: "oauth" = "yes" and the uid once a token is
 * kept, the token itself under keys of that uid.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES = "Oauth";

	public static void keepAccessToken(Context context, String uid, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit();
		editor.putString("oauth", "yes");
		editor.putString("uid", uid);
		editor.putString("token_" + uid, token.getToken());
		editor.putLong("expires_" + uid, token.getExpiresTime());
		// commit writes all four values together and synchronously, so a readAccessToken right
		// after sees them.
		editor.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context, String uid) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(uid, pref.getString("token_" + uid, ""), pref.getLong("expires_" + uid, 0));
	}
}
