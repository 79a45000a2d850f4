/*
 * Walks a JSONObject down a list of keys. It returns null as soon as a level is not an object, or
 * the key is missing or JSON null. With no keys it returns the object itself.
 */
package com.pingan.core.im.utils;

import org.json.JSONObject;

/**
 * 按路径取 JSON 里的值。
 */
public class JSONTool {

	/**
	 * getValuseFromJSONObject(json, "body", "at") 取 json.body.at；路径上缺项时返回 null。
	 */
	public static Object getValuseFromJSONObject(JSONObject json, String... keys) {
		Object cur = json;
		for (String key : keys) {
			if (!(cur instanceof JSONObject)) {
				return null;
			}
			JSONObject obj = (JSONObject) cur;
			if (!obj.has(key) || obj.isNull(key)) {
				return null;
			}
			cur = obj.opt(key);
		}
		return cur;
	}
}
