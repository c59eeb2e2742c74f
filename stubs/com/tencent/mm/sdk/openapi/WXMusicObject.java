/* Stand-in for the WeChat SDK's music object (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
	public String musicDataUrl;
}
