package com.pingan.core.happy.utils;

import java.security.MessageDigest;

/**
 * MD5 digests of module files, as lower-case hex.
 */
public class MD5 {

	/** The hex digest, or null when the data is null. */
	public static String GetMD5Code(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
