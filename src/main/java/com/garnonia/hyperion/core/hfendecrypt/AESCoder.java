/*
 * Encrypt and decrypt helpers built on the standard Cipher API. The key and the IV both come from
 * one SHA-256 digest of the key text.
 */
package com.garnonia.hyperion.core.hfendecrypt;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/CBC/PKCS5Padding）。密钥文字经 SHA-256 取前 16 字节为密钥，IV 为其后 16 字节。
 */
public class AESCoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * 解密字节，返回明文文字；密钥为空时原样当作文字返回
     */
    public static String decryptBytes(byte[] data, String key) {
        // A null or empty key means no decryption: the bytes are decoded as UTF-8 as they are.
        // encryptBytes has no such shortcut.
        if (key == null || key.length() == 0) {
            return new String(data, UTF8);
        }
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(data), UTF8);
        } catch (Exception e) {
            // Any failure, such as a wrong key that shows up as a padding error, is rethrown
            // unchecked.
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }

    public static byte[] encryptBytes(byte[] data, String key) {
        try {
            return cipher(Cipher.ENCRYPT_MODE, key).doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES encrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The 32-byte digest splits evenly: bytes 0 to 15 are the AES-128 key and bytes 16 to 31
        // are the IV, so the same key text always yields the same pair.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8));
        byte[] k = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(digest, 0, k, 0, 16);
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
