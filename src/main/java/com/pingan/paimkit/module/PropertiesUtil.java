/*
 * Loads the paimsdk.properties asset from the app's assets into a new Properties object, and
 * returns null instead of throwing when opening or parsing fails.
 */
package com.pingan.paimkit.module;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 类描述：Properties 工具类
 */
public class PropertiesUtil {

	// Assets-paimsdk.properties
	private final static String PROPERTIER_NAME = "paimsdk.properties";

	/**
	 * 获取PAIMSDK为基础的Properties
	 * 
	 * @param context
	 * @return 读取失败时返回 null
	 */
	public static Properties getDefaultProperties(Context context) {
		Properties properties = new Properties();
		InputStream in = null;
		try {
			in = context.getAssets().open(PROPERTIER_NAME);
			properties.load(in);

		} catch (Exception e) {
			e.printStackTrace();
			// The half-filled object is dropped, so any load error gives the caller null rather
			// than a partial set of keys, and callers must check for null.
			properties = null;
		} finally {
			// Closing happens in finally, so the asset stream is released on both paths; a close
			// failure is only printed and leaves the returned value unchanged.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

}
