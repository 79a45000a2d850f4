/*
 * Loads an Android XML resource, named by configName, into static maps: one of string settings and
 * one of named lists of item maps, which the getters read afterwards. init walks the pull parser's
 * events and tracks whether it is inside a TAG block, whether that block matches the chosen config
 * tag, and whether it is inside a list or an item. A CONFIG_TAG element chooses which later TAG
 * block counts, unless reSetConfigTAG has set an override. A LOG_CRASH value of 1 starts
 * CrashHandler during the parse.
 */
package com.jalvirex.mobile.account_pa.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.jalvirex.mobile.account_pa.tools.CrashHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PAConfig_ZhiNiao {

	protected static final String TAG = PAConfig_ZhiNiao.class.getSimpleName();
	public static String configName = "config";
	public static String H5_PATH = "/H5/";

	/**
	 * Set before the resource lookup, so if the resource is missing, later init calls still return
	 * at once until reSetConfigTAG clears the flag.
	 */
	private static boolean IS_INIT = false;

	private static HashMap<String, String> configMap = new HashMap<String, String>();
	private static HashMap<String, ArrayList<HashMap<String, String>>> listMap = new HashMap<String, ArrayList<HashMap<String, String>>>();

	/**
	 * An override for CONFIG_TAG; while it is null, the value attribute in the XML is used
	 * instead.
	 */
	private static String configTAG = null;

	@SuppressLint("NewApi")
	public static void init(Context context) {
		if (context == null || IS_INIT) {
			return;// 初始化一次即可
		}
		IS_INIT = true;
		int id = context.getResources().getIdentifier(configName, "xml", context.getPackageName());
		if (id == 0) {
			return;
		}

		String configTag_name = "";// 配置TAG的名称
		boolean isConfigInTag = false;// 配置是否在TAG下
		boolean isInRightTag = false;// 配置是否在正确的TAG下
		boolean isListTag = false;
		boolean isItem = false;
		String listName = "";// list的名称
		ArrayList<HashMap<String, String>> list = null;// 存放list
		HashMap<String, String> map = null;// 存放list里面的item

		XmlResourceParser xpp = context.getResources().getXml(id);
		// Starts at -1, so the first pass matches neither branch and only advances the parser.
		int eventType = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String nodeName = null;
			String nodeValue = null;

			if (eventType == XmlPullParser.START_TAG) {
				nodeName = xpp.getName();
				if (nodeName.equalsIgnoreCase("CONFIG_TAG")) {
					String attr = xpp.getAttributeValue(null, "value");
					if (configTAG == null) {
						if (attr != null && !"".equals(attr.trim())) {
							configTag_name = attr;
							configMap.put(nodeName, attr);
						}
					} else {
						// With an override set, the XML attribute is ignored and the override is
						// recorded under the element's own name.
						configTag_name = configTAG;
						configMap.put(nodeName, configTAG);
					}
				} else if (nodeName.equalsIgnoreCase("LOG_CRASH")) {
					String attr = xpp.getAttributeValue(null, "value");
					if (attr != null && attr.equalsIgnoreCase("1")) {
						// 在配置中打开崩溃日志
						CrashHandler crashHandler = CrashHandler.getInstance();
						crashHandler.init(context);
					}
				} else if (nodeName.equalsIgnoreCase("LOG_TIMING")) {
					String attr = xpp.getAttributeValue(null, "value");
					if (attr != null && attr.equalsIgnoreCase("1")) {
						// 在配置中打开计时日志
						configMap.put("log_time", attr);
					}
				} else if (nodeName.equalsIgnoreCase("TAG")) {
					isConfigInTag = true;
					String attr = xpp.getAttributeValue(null, "name");
					if (attr != null) {
						// A TAG block counts only if its trimmed name equals a config tag seen
						// earlier in the document.
						if (configTag_name.equals(attr.trim())) {
							isInRightTag = true;
						}
					}
				} else if (isInRightTag || !isConfigInTag) {
					// 配置不在TAG下，或者在正确的TAG下
					nodeValue = xpp.getAttributeValue(null, "value");
					String tempType = xpp.getAttributeValue(null, "type");
					// A type="list" element opens a new list stored under its element name, and a
					// repeated name replaces the earlier list.
					if (tempType != null && "list".equalsIgnoreCase(tempType.trim())) {
						isListTag = true;
						listName = nodeName;
						list = new ArrayList<HashMap<String, String>>();
						listMap.put(listName, list);
					}
					if (isListTag) {
						// Each ITEM adds a fresh map to the current list, and its children store
						// non-blank values keyed by element name, so children outside an ITEM are
						// dropped.
						if (nodeName.equalsIgnoreCase("ITEM")) {
							isItem = true;
							map = new HashMap<String, String>();
							list.add(map);
						} else if (isItem) {
							if (nodeValue != null && !"".equals(nodeValue.trim())) {
								map.put(nodeName, nodeValue);
							}
						}
					} else if (nodeValue != null && !"".equals(nodeValue.trim())) {
						configMap.put(nodeName, nodeValue);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				nodeName = xpp.getName();
				if (nodeName.equalsIgnoreCase("TAG")) {
					isConfigInTag = false;
					isInRightTag = false;
				} else if (nodeName.equalsIgnoreCase(listName)) {
					isListTag = false;
				} else if (isListTag) {
					if (nodeName.equalsIgnoreCase("ITEM")) {
						isItem = false;
					}
				}
			}
			try {
				eventType = xpp.next();
			} catch (XmlPullParserException e) {
			} catch (IOException e) {
			}
		}
		xpp.close();
	}

	public static HashMap<String, String> getConfigMap() {
		// Returns the live static map, so changes made by callers show up in getConfig.
		return configMap;
	}

	public static String getConfig(String key) {
		return configMap.get(key);
	}

	public static ArrayList<HashMap<String, String>> getList(String key) {
		return listMap.get(key);
	}

	public static String getConfigTAG() {
		return configTAG;
	}

	public static void reSetConfigTAG(Context context, String configTAG) {
		// Stored before parsing so that the CONFIG_TAG branch in init uses it in place of the XML
		// attribute.
		PAConfig_ZhiNiao.configTAG = configTAG;
		// Clearing the flag forces a full re-parse. Entries already in configMap and listMap are
		// dropped first so only the new pass's values remain.
		configMap.clear();
		listMap.clear();
		IS_INIT = false;
		init(context);
	}
}
