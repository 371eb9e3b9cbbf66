// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. Sharing is
// not rebuilt: a request to share to a chat or to the timeline.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
