/* Stand-in for the WeChat SDK (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject {
	public String musicUrl;
	public String musicDataUrl;
}
