/*
 * Builds the signing source for account binding and login. It joins account, random, timestamp and
 * signKey with "|" and returns the lowercase hex SHA-256 of the UTF-8 bytes.
 */
package com.wellebex.winner.pazq.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 第三方账号绑定、登录请求的签名原文：账号、随机数、时间戳和签名密钥依次以"|"连接后的SHA-256十六进制摘要
 * （再由调用方用公钥加密作为签名）.
 */
public class SignUtils {

	public static String buildSignText(String signKey, String account, String random, String timestamp) {
		// The field order is fixed, with the key last. A null part becomes the text "null" through
		// string concatenation.
		String text = account + "|" + random + "|" + timestamp + "|" + signKey;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff maps each byte into 0..255 so %02x always prints two digits; the 32
				// digest bytes give 64 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
