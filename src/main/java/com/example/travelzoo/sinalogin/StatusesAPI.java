/*
 * Posts a Weibo status through AsyncWeiboRunner under "statuses/upload". upload packs the held
 * token's validity and string, the text, whether a bitmap was given, and the latitude and
 * longitude into one Bundle, and the listener receives the outcome.
 */
package com.example.travelzoo.sinalogin;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Weibo's status API: posts a status with a picture.
 */
public class StatusesAPI {
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		Bundle params = new Bundle();
		params.putBoolean("session_valid", token.isSessionValid());
		params.putString("access_token", token.getToken());
		params.putString("status", content);
		params.putBoolean("has_pic", bitmap != null);
		params.putString("lat", lat);
		params.putString("long", lon);
		AsyncWeiboRunner.request("statuses/upload", params, listener);
	}
}
