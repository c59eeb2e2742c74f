/*
 * Maps a duration in milliseconds onto android's two toast lengths, because Toast accepts only its
 * short and long constants.
 */
package com.ximalaya.subting.android.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/** @param duration milliseconds; over two seconds makes a long toast */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
