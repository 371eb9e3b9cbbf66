// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in is
// not rebuilt: the Weibo API, answered here for the stand-in account: "users/show"
// gives its profile, "statuses/upload" posts a status and gives it back. Answers arrive on the
// main thread.
package com.sina.weibo.sdk.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AsyncWeiboRunner {
	public static final String STANDIN_UID = "5000000001";
	public static final String STANDIN_NAME = "微博用户";
	/** The stand-in account's picture: an image of the app's server, which this machine runs. */
	public static final String STANDIN_IMAGE = System.getProperty("travelzoo.server", "http://203.0.113.10:8080")
			+ "/NewsApp/mb/dl/1";
	/** The statuses posted, newest last. */
	public static final List<String> statuses = new ArrayList<String>();

	public static void request(final String path, final Bundle params, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(answer(path, params));
				} catch (WeiboException e) {
					listener.onWeiboException(e);
				}
			}
		});
	}

	private static String answer(String path, Bundle params) throws WeiboException {
		try {
			if (!params.getBoolean("session_valid")) {
				throw new WeiboException("invalid access token");
			}
			if (path.equals("users/show")) {
				if (!STANDIN_UID.equals(String.valueOf(params.getLong("uid")))) {
					throw new WeiboException("user does not exist");
				}
				return new JSONObject().put("id", Long.parseLong(STANDIN_UID)).put("name", STANDIN_NAME)
						.put("profile_image_url", STANDIN_IMAGE).toString();
			}
			if (path.equals("statuses/upload")) {
				statuses.add(params.getString("status"));
				return new JSONObject().put("id", statuses.size()).put("text", params.getString("status"))
						.put("has_pic", params.getBoolean("has_pic")).toString();
			}
		} catch (JSONException e) {
			throw new WeiboException(e.getMessage());
		}
		throw new WeiboException("unknown api " + path);
	}
}
