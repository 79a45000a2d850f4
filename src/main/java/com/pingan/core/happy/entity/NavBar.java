package com.pingan.core.happy.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The module's tab bar, read from its tab.json: one entry per item of "tabs".
 */
public class NavBar {
	private final ArrayList<JSONObject> tabs = new ArrayList<JSONObject>();

	public boolean parse(JSONObject json) {
		tabs.clear();
		JSONArray array = json == null ? null : json.optJSONArray("tabs");
		if (array == null) {
			return false;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject tab = array.optJSONObject(i);
			if (tab != null) {
				tabs.add(tab);
			}
		}
		return true;
	}
}
