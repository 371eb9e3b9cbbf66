// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in is
// not rebuilt: anthorize signs in one stand-in account at once, on the main thread,
// as the sign-in page would on the user's consent.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;

import java.util.UUID;

public class WeiboAuth {
	private final String appKey;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		// Context, redirect URL and scope are dropped, though Weibo sign-in sends the last two.
		this.appKey = appKey;
	}

	public void anthorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("uid", AsyncWeiboRunner.STANDIN_UID);
		values.putString("access_token", appKey + "-" + UUID.randomUUID());
		values.putString("expires_in", "86400");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}
}
