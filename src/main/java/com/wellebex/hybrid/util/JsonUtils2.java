package com.wellebex.hybrid.util;

import org.json.JSONObject;

/**
 * Values of a page's JSON arguments, with a default for a missing key.
 */
public class JsonUtils2 {

	public static String getString(JSONObject json, String key, String defaultValue) {
		return json == null || json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}
}
