package com.pingan.paimkit.module;

import android.text.TextUtils;

/**
 * IM SDK 字符串工具
 */
public class PMStringUtil {

	/**
	 * 任一参数为 null 或空串时返回 true
	 */
	public static boolean StringsHasEmpty(String... strings) {
		if (strings == null) {
			return true;
		}
		for (String s : strings) {
			if (TextUtils.isEmpty(s)) {
				return true;
			}
		}
		return false;
	}
}
