/*
 * Reports the type of the active network, so callers can tell offline from online with one call.
 */
package com.ximalaya.subting.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/** @return -1 with no active network, else its type */
	public static int getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, as in the offline test, maps to -1.
		return info == null ? -1 : info.getType();
	}
}
