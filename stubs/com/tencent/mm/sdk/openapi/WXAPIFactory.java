/*
 * Stand-in for the WeChat SDK, whose app isn't here: a request is handed on, and kept in lastSent,
 * only when com.tencent.mm is installed on the device; otherwise sendReq returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static volatile SendMessageToWX.Req lastSent;

	/**
	 * Ignores checkSignature, which the WeChat SDK uses to verify WeChat's app signature.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				} catch (Exception e) {
					return false;
				}
				lastSent = req;
				return true;
			}
		};
	}
}
