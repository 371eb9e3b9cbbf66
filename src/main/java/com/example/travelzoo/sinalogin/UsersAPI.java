/*
 * Requests the profile of a numeric uid through AsyncWeiboRunner under "users/show", sending the
 * held token's validity and string with the uid; the listener receives the reply.
 */
package com.example.travelzoo.sinalogin;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's user API: the profile of a user, as JSON that User.parse reads.
 */
public class UsersAPI {
	private final Oauth2AccessToken token;

	public UsersAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void show(long uid, RequestListener listener) {
		Bundle params = new Bundle();
		params.putBoolean("session_valid", token.isSessionValid());
		params.putString("access_token", token.getToken());
		params.putLong("uid", uid);
		AsyncWeiboRunner.request("users/show", params, listener);
	}
}
