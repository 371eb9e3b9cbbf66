// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: the profile of the signed-in account, answered on the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	public static final String STANDIN_NICKNAME = "QQ用户";
	/** The stand-in account's picture: an image of the app's server, which this machine runs. */
	public static final String STANDIN_IMAGE = System.getProperty("travelzoo.server", "http://203.0.113.10:8080")
			+ "/NewsApp/mb/dl/1";
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!token.isSessionValid()) {
					listener.onError(new UiError(100030, "not signed in", null));
					return;
				}
				try {
					// Any signed-in token gets the same nickname and picture, while the QQ SDK
					// fetches the account's own profile.
					listener.onComplete(new JSONObject().put("ret", 0).put("nickname", STANDIN_NICKNAME)
							.put("figureurl_qq_2", STANDIN_IMAGE));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
