/*
 * Returns the SHA-1 of the text's UTF-8 bytes as 40 lowercase hex digits, two per byte, or null
 * for null input or any failure.
 */
package com.pingan.core.im.utils;

import java.security.MessageDigest;

/**
 * SHA-1 摘要的十六进制串（小写）。
 */
public class PASHA1 {

	public static String sha1Hash(String text) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
