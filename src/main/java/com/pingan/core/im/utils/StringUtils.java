/*
 * Makes random alphanumeric strings and escapes text for XML element content and attributes.
 */
package com.pingan.core.im.utils;

import java.util.Random;

/**
 * IM 内核的字符串工具。
 */
public class StringUtils {
	private static final char[] NUMBERS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
	private static final Random RANDOM = new Random();

	/**
	 * 指定长度的随机字母数字串，用作报文 ID 前缀。
	 */
	public static String randomString(int length) {
		// A zero or negative length gives null, not an empty string.
		if (length < 1) {
			return null;
		}
		char[] buf = new char[length];
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 digits and letters, using one shared
			// java.util.Random.
			buf[i] = NUMBERS_AND_LETTERS[RANDOM.nextInt(NUMBERS_AND_LETTERS.length)];
		}
		return new String(buf);
	}

	/**
	 * 转义 XML 特殊字符。
	 */
	public static String escapeForXML(String string) {
		if (string == null) {
			return null;
		}
		// The 16 extra characters of capacity leave room for a few entities before the builder
		// must grow.
		StringBuilder out = new StringBuilder(string.length() + 16);
		for (int i = 0; i < string.length(); i++) {
			char c = string.charAt(i);
			switch (c) {
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			case '&':
				out.append("&amp;");
				break;
			case '"':
				out.append("&quot;");
				break;
			// Both quote kinds are escaped, so the result can sit inside single- or double-quoted
			// attributes.
			case '\'':
				out.append("&apos;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
}
