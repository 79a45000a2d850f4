package com.jalvirex.mobile.account_pa.utils;

import java.security.MessageDigest;

/**
 * Signs an upload: the MD5 (hex) of the page's random number followed by its key.
 */
public class EncrUtil {

	public static String encode(String random, String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((random + key).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
