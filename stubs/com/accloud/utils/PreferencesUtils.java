package com.accloud.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 云端 SDK 的 PreferencesUtils 替代品（进程内）：存在 SharedPreferences "accloud" 里。
 */
public class PreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("accloud", Context.MODE_PRIVATE);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).apply();
	}

	/** 没存过时给 -1 */
	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, -1);
	}
}
