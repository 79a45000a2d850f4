package com.wellebex.hybrid.util;

import android.content.Intent;

/**
 * Extras of a page's intent, with a default when the extra is missing or the intent is null.
 */
public class IntentUtils {

	public static String getStringExtra(Intent intent, String name, String defaultValue) {
		String value = intent == null ? null : intent.getStringExtra(name);
		return value == null ? defaultValue : value;
	}

	public static int getIntExtra(Intent intent, String name, int defaultValue) {
		return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
	}
}
