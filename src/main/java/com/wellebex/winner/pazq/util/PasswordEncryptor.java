/*
 * Encrypts a password with AES, using the UTF-8 bytes of the given key text as the key, and
 * returns the result as one-line Base64. A null password is encrypted as the empty string.
 */
package com.wellebex.winner.pazq.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提交给接口的密码加密：AES（ECB、PKCS5填充），密钥为给定的16个字符（登录令牌的前16位），结果为Base64串。
 */
public class PasswordEncryptor {

	/**
	 * @param key 16个字符的密钥，长度不对时抛出IllegalArgumentException
	 */
	public String encrypt(String password, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES accepts only 16-, 24- or 32-byte keys, so 16 ASCII characters give a 128-bit
			// key. Any other byte length makes init throw, and that is rethrown as
			// IllegalArgumentException.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
			// PKCS5 padding always adds at least one byte, so an empty password still gives one
			// 16-byte block.
			byte[] out = cipher.doFinal((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
