/*
 * Thin wrapper over one private SharedPreferences file of the application, named when the helper
 * is built; writes use apply, so they return before reaching disk.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellebex.winner.pazq.application.PASApplication;

/**
 * 按文件名存取的本地键值（SharedPreferences）.
 */
public class SpHelper {

	private final SharedPreferences prefs;

	/**
	 * @param name 存放的文件名
	 */
	public SpHelper(String name) {
		// Needs the application instance to exist already when the helper is built.
		prefs = PASApplication.getInstance2().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
