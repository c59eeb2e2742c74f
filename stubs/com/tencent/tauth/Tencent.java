/*
 * Stand-in for the QQ SDK, whose app isn't here: a share is handed on, and kept in lastShare, only
 * when com.tencent.mobileqq is installed on the device; otherwise the listener gets onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

	public static volatile Bundle lastShare;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
		} catch (Exception e) {
			listener.onError(new UiError("没有安装QQ"));
			return;
		}
		lastShare = params;
		listener.onComplete(new JSONObject());
	}
}
