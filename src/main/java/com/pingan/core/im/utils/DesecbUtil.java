/*
 * Encrypts and decrypts byte arrays with triple DES in ECB mode with PKCS5 padding. Each call
 * builds a new cipher and a new key from the key string.
 */
package com.pingan.core.im.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(ECB, PKCS5Padding) 加解密，用于长连接报文和持续登陆的返回报文。
 * 3DES 需要 24 字节密钥：密钥串的 UTF-8 字节循环填满 24 字节，超出部分截去。
 */
public class DesecbUtil {

	private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

	static SecretKey createKey(String key) throws Exception {
		byte[] src = key.getBytes("UTF-8");
		// An empty key could not fill the 24 bytes, so it is refused; a null key fails earlier, in
		// getBytes.
		if (src.length == 0) {
			throw new IllegalArgumentException("3DES key is empty");
		}
		byte[] k = new byte[24];
		// A 3-byte key such as "abc" is repeated eight times; a 30-byte key keeps only its first
		// 24 bytes.
		for (int i = 0; i < k.length; i++) {
			k[i] = src[i % src.length];
		}
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(k));
	}

	public static byte[] encryptThreeDESECB(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, createKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] decryptThreeDESECBByte(byte[] data, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, createKey(key));
		// Input whose length is not a multiple of the 8-byte block, or whose padding is bad after
		// decryption, makes doFinal throw.
		return cipher.doFinal(data);
	}

	public static String decryptThreeDESECB(byte[] data, String key) throws Exception {
		return new String(decryptThreeDESECBByte(data, key), "UTF-8");
	}
}
