/*
 * Reads per-user UI settings from one private preferences file, picking the typed getter from the
 * type of the default value.
 */
package com.wellebex.winner.pazq.imchat.imui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按用户保存的界面设置（如听筒模式）。
 */
public class SharedPrefUtils {
	private static final String FILE = "imchat_settings";

	/** 用户的听筒模式设置键 */
	public static String buildUserKey(String username) {
		return "earpiece_mode_" + username;
	}

	public static Object getValue(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		// The default decides the type: Boolean.FALSE reads a boolean, while Float and other types
		// read a string, and a null default gives null.
		if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		}
		return sp.getString(key, defValue == null ? null : String.valueOf(defValue));
	}
}
