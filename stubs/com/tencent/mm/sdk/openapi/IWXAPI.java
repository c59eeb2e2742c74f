/* Stand-in for the WeChat SDK: the WeChat app isn't here (see WXAPIFactory). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** @return true when the request was handed on to WeChat */
	boolean sendReq(SendMessageToWX.Req req);
}
