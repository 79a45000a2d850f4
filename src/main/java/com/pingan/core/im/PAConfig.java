/*
 * Loads the IM settings from an XML asset into one static map. init opens the file and calls
 * parse, which keeps each element's value attribute and lets entries in the TAG block named for
 * the chosen ConfigEnum override the untagged ones. getConfig reads the map under the same class
 * lock that init holds. When the file has UP_HOST, init also copies it into HttpUploadUtil.
 */
package com.pingan.core.im;

import android.content.Context;
import android.util.Xml;

import com.pingan.core.im.http.upload.HttpUploadUtil;
import com.pingan.core.im.log.PALog;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * IM 配置：解析 assets/paimsdk_config.xml。TAG 块外的项对所有环境有效，
 * 与 ConfigEnum 同名的 TAG 块里的项覆盖之，其它 TAG 块忽略。
 */
public class PAConfig {
	private static final String TAG = PAConfig.class.getSimpleName();

	public static final String CONFIG_FILE = "paimsdk_config.xml";

	/**
	 * Written only through init and parse, and guarded by the lock on PAConfig.class.
	 */
	private static final HashMap<String, String> configMap = new HashMap<String, String>();
	private static ConfigEnum sConfigEnum;

	/**
	 * 读入配置。同一进程只解析一次；换环境时重新解析。
	 */
	public static synchronized void init(Context context, ConfigEnum configEnum) {
		if (context == null || configEnum == null) {
			return;
		}
		// Skips reparsing when the environment is unchanged and the map already has entries. An
		// empty map, for example after a failed read, is parsed again.
		if (configEnum == sConfigEnum && !configMap.isEmpty()) {
			return;
		}
		sConfigEnum = configEnum;
		configMap.clear();
		InputStream in = null;
		try {
			in = context.getAssets().open(CONFIG_FILE);
			parse(in, configEnum.name());
			// 文件上传主机：配置里有时替换 HttpUploadUtil 的默认值
			String upHost = configMap.get("UP_HOST");
			if (upHost != null) {
				HttpUploadUtil.UP_HOST = upHost;
				HttpUploadUtil.UP_HOST_URL = upHost + "/upload";
			}
		} catch (Exception e) {
			PALog.e(TAG, "读取配置失败：" + e.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	static void parse(InputStream in, String configTag) throws Exception {
		XmlPullParser xml = Xml.newPullParser();
		xml.setInput(in, "UTF-8");
		// Tagged values are collected here and merged last, so they win over untagged ones
		// whatever their order in the file.
		HashMap<String, String> tagged = new HashMap<String, String>();
		// 0：TAG 块外；1：当前环境的 TAG 块；2：其它环境的 TAG 块
		int where = 0;
		int eventType = xml.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = xml.getName();
				if ("TAG".equalsIgnoreCase(name)) {
					String tagName = xml.getAttributeValue(null, "name");
					where = configTag.equalsIgnoreCase(tagName == null ? "" : tagName.trim()) ? 1 : 2;
				} else if (where != 2) {
					String value = xml.getAttributeValue(null, "value");
					if (value != null) {
						(where == 1 ? tagged : configMap).put(name, value);
					}
				}
			} else if (eventType == XmlPullParser.END_TAG && "TAG".equalsIgnoreCase(xml.getName())) {
				where = 0;
			}
			eventType = xml.next();
		}
		configMap.putAll(tagged);
	}

	/**
	 * 取配置项，没有时返回 null。
	 */
	public static String getConfig(String key) {
		synchronized (PAConfig.class) {
			return configMap.get(key);
		}
	}
}
