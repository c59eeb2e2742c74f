package com.ximalaya.subting.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置。只有一个实例：第一次 getInstance(context) 时建立，之后的调用（context 为 null 也可以）都返回它。
 */
public class SharedPreferencesUtil {

	private static SharedPreferencesUtil sInstance;

	private final SharedPreferences mPrefs;

	private SharedPreferencesUtil(Context context) {
		mPrefs = context.getApplicationContext().getSharedPreferences("subting_settings", Context.MODE_PRIVATE);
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
		mPrefs.edit().putInt(key, value).apply();
	}
}
