/*
 * Converts between byte arrays and hex text, two characters per byte; null in gives null out.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

/**
 * 字节与十六进制字符串互转（大写输出，输入不分大小写）。
 */
public class Hex {
	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask drops the sign bits: byte -1 (0xFF) >> 4 is -1, which masks to 15 and gives
			// 'F'.
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		hex = hex.trim();
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd hex length");
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			// Each pair parses as 0..255 and narrows to a byte, so "ff" gives -1; a non-hex pair
			// throws NumberFormatException.
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
