/*
 * Holds the packet encryption key in a volatile static, so every thread sees the latest value; it
 * is null until set.
 */
package com.pingan.core.im.redis;

/**
 * 长连接报文加解密所用的密钥（登陆时由服务器下发）。
 */
public class UMRedis {
	private static volatile String sEncryptDecryptKey;

	public static String getEncryptDecryptKey() {
		return sEncryptDecryptKey;
	}

	public static void setEncryptDecryptKey(String key) {
		sEncryptDecryptKey = key;
	}
}
