// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. Sharing is
// not rebuilt: the message a share carries.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/**
	 * Final and webpage-only here, while the SDK's field takes any media object.
	 */
	public final WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
