/*
 * Stand-in for the QQ SDK: the QQ app isn't here. A share is handed on only when the app's
 * package, com.tencent.mobileqq, is installed on the device, and the last one handed on is kept in
 * lastShare; otherwise shareToQQ reports onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";

	/** The last share handed on to QQ. */
	public static volatile Bundle lastShare;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-1, "没有安装QQ"));
			return;
		}
		lastShare = params;
		listener.onComplete(new JSONObject());
	}
}
