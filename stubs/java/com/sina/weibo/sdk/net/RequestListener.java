// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in is
// not rebuilt: the callbacks of a Weibo API call.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
