// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: login signs the stand-in account in at once and answers on the main
// thread, as the QQ sign-in page would on the user's consent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQAuth auth;

	private Tencent(QQAuth auth) {
		this.auth = auth;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	/**
	 * Ignores activity and scope, which the QQ SDK uses to open its sign-in screen and ask for
	 * permissions.
	 */
	public void login(Activity activity, String scope, final IUiListener listener) {
		auth.signIn();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					listener.onComplete(new JSONObject().put("ret", 0).put("openid", auth.getQQToken().getOpenId())
							.put("expires_in", 7776000));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
