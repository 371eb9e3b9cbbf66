// Stand-in for the Tencent QQ SDK (com.tencent.tauth, com.tencent.connect), which no registry
// serves. Sign-in and sharing are not rebuilt: a share is kept here instead of reaching QQ, and answered on the
// main thread.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
	/** The shares made, newest last. */
	public static final List<Bundle> shares = new ArrayList<Bundle>();

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, final Bundle params, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (params.getString(SHARE_TO_QQ_TARGET_URL) == null && params.getInt(SHARE_TO_QQ_KEY_TYPE) != SHARE_TO_QQ_TYPE_IMAGE) {
					listener.onError(new UiError(-6, "targetUrl is missing", null));
					return;
				}
				shares.add(params);
				listener.onComplete(null);
			}
		});
	}
}
