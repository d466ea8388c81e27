package com.oa.eastfirst.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（SharedPreferences）的读写：字号、开关、分享次数、安装日期、刷新时间等。
 */
public class ConfigPrefs {

	private static final String PREFS_NAME = "eastfirst_config";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return getPrefs(context).getLong(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).apply();
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).apply();
	}

	public static void putLong(Context context, String key, long value) {
		getPrefs(context).edit().putLong(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPrefs(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * 清除全部配置
	 */
	public static void clearAll(Context context) {
		getPrefs(context).edit().clear().apply();
	}
}
