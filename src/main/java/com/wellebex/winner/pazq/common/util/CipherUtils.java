/*
 * Encrypts and decrypts strings with AES. Both directions build the key through key, so one
 * password always gives the same 16-byte key, and decrypt only undoes encrypt when it gets that
 * same password.
 */
package com.wellebex.winner.pazq.common.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地数据加密：AES，密钥取口令的SHA-256前16字节，结果为Base64串
 */
public class CipherUtils {

    public static String encrypt(String data, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(password));
        byte[] out = cipher.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * encrypt的逆运算；data为null或不能解密时返回null
     */
    public static String decrypt(String data, String password) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(password));
            // Any failure here is caught and gives null: bad Base64, a null password, or a wrong
            // password that usually breaks the padding check.
            byte[] out = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
            return new String(out, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec key(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        byte[] key = new byte[16];
        // Only the first 16 of the 32 SHA-256 digest bytes are kept, which gives an AES-128 key.
        System.arraycopy(digest, 0, key, 0, key.length);
        return new SecretKeySpec(key, "AES");
    }
}
