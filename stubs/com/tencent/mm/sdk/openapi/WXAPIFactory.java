/*
 * Stand-in for the WeChat SDK: the WeChat app isn't here. A request is handed on only when the
 * app's package, com.tencent.mm, is installed on the device, and the last one handed on is kept
 * in lastSent; otherwise sendReq returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	/** The last request handed on to WeChat. */
	public static volatile SendMessageToWX.Req lastSent;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return isInstalled(context);
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!isInstalled(context)) {
					return false;
				}
				lastSent = req;
				return true;
			}
		};
	}

	private static boolean isInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
