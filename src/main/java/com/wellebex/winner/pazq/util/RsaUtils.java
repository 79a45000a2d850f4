/*
 * Encrypts UTF-8 text with an RSA public key given as Base64 X.509 DER, and returns one-line
 * Base64 ciphertext. Errors in decoding the key, in building the key or in the cipher are passed
 * on to the caller as exceptions.
 */
package com.wellebex.winner.pazq.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用接口方的公钥加密提交的敏感数据：RSA（ECB、PKCS1填充），公钥为Base64的X.509编码，结果为Base64串.
 */
public class RsaUtils {

	/**
	 * @param publicKey Base64的公钥，不能解析时抛出异常
	 */
	public static String encrypt(String text, String publicKey) throws Exception {
		byte[] der = Base64.decode(publicKey, Base64.DEFAULT);
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 v1.5 padding takes 11 bytes, so the UTF-8 text must fit in the key size minus 11.
		// For a 2048-bit key that is 245 bytes, and longer input makes doFinal throw.
		return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}
}
