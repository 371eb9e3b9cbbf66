// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. Sharing is
// not rebuilt: a handle that keeps the requests sent instead of reaching WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** The requests sent, newest last. */
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				// Nothing checks that WeChat is installed, which the WeChat SDK does before
				// sending.
				if (req.message == null || req.message.mediaObject == null || req.message.mediaObject.webpageUrl == null) {
					return false;
				}
				sent.add(req);
				return true;
			}
		};
	}
}
