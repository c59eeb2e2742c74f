/*
 * Keeps one process-wide wrapper around the app's private "settings" preferences, for reading and
 * saving int values such as the play mode.
 */
package com.ximalaya.subting.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** One instance: the first getInstance(context) makes it, later calls (context may be null) return it. */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil sInstance;

	private final SharedPreferences mPrefs;

	private SharedPreferencesUtil(Context context) {
		// Only the first context is ever used; a first call with a null context fails here.
		mPrefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static synchronized SharedPreferencesUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SharedPreferencesUtil(context);
		}
		return sInstance;
	}

	public int getInt(String key, int defValue) {
		return mPrefs.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		// apply writes in the background, but getInt sees the new value at once.
		mPrefs.edit().putInt(key, value).apply();
	}
}
