/*
 * Helpers for the image cache: an API-level check, and a file-safe disk key built from the MD5 of
 * a string.
 */
package com.pingan.bitmapfun.util;

import android.os.Build;

import java.security.MessageDigest;

/**
 * 图片缓存的工具方法。
 */
public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * 缓存键：字符串的 MD5（十六进制），可作文件名。
	 */
	public static String hashKeyForDisk(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(String.valueOf(key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte is masked to 0..255 and written as two hex digits, giving 32
				// characters for the 16-byte digest.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(String.valueOf(key).hashCode());
		}
	}
}
