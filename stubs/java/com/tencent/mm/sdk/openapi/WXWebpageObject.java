// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves. Sharing is
// not rebuilt: a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
