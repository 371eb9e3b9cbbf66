// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. Sign-in is
// not rebuilt: the error a Weibo call reports.
package com.sina.weibo.sdk.exception;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
