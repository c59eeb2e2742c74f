/* Stand-in for the WeChat SDK (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {
		/** 0 a friend, 1 moments */
		public int scene;
		public WXMediaMessage message;
	}
}
