/*
 * Encrypts and decrypts byte arrays with triple DES in ECB mode with PKCS5 padding. It builds a
 * fresh Cipher and key on every call, so no state is shared between calls.
 */
package com.pingan.paimkit.module.login.http.desede;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(ECB, PKCS5Padding) 字节加解密；密钥取前 24 字节。
 */
public class DESedeCoder {
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	private static SecretKey key(byte[] key) throws Exception {
		// DESedeKeySpec uses the first 24 bytes and throws if the key is shorter.
		return SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key));
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(key));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(key));
		return cipher.doFinal(data);
	}
}
