/* Stand-in for the WeChat SDK (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public String title;
	public String description;
	public byte[] thumbData;
	public Object mediaObject;
}
