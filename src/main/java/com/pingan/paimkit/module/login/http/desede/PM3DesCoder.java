/*
 * Triple-DES helpers in two styles. decryptThreeDESECB and encryptThreeDESECB use the JCE DESede
 * cipher in ECB mode with PKCS5 padding; they take a UTF-8 key and propagate every exception.
 * encrypt and decrypt go through DESedeCoder with hex-encoded text; they return null on empty
 * input or on any failure, and the error is logged. KEY_FOR_PWD is the key that LoginHttpManager
 * passes to PMRSACoder for login packets.
 */
package com.pingan.paimkit.module.login.http.desede;

import android.text.TextUtils;

import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.login.http.emcrypt.Hex;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/***
 * 3des的加解密算法
 */
public abstract class PM3DesCoder {

    static final String TAG = PM3DesCoder.class.getSimpleName();

    /**
     * DESedeKeySpec reads the first 24 bytes of this key, so any key passed to the JCE methods
     * must encode to at least 24 UTF-8 bytes or key creation throws.
     */
    public static final String KEY_FOR_PWD = "YOUR_3DES_KEY_PLACEHOLDER";

    /**
     * 3des解密
     *
     * @param src 密文
     * @param key 密钥
     * @return 明文串
     * @throws Exception
     */
    public static String decryptThreeDESECB(byte[] src, String key) throws Exception {
        byte[] retByte;
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);

        // ECB with PKCS5 padding must match encryptThreeDESECB; PKCS5 padding makes a 10-byte
        // plaintext encrypt to 16 bytes.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, securekey);

        retByte = cipher.doFinal(src);
        return new String(retByte, "UTF-8");
    }

    /**
     * 3des加密
     *
     * @param src 原串
     * @param key 密钥
     * @return 密文
     * @throws Exception
     */
    public static byte[] encryptThreeDESECB(String src, String key) throws Exception {
        byte[] b;
        // –generate key
        DESedeKeySpec dks = new DESedeKeySpec(key.getBytes("UTF-8"));
        SecretKey securekey = SecretKeyFactory.getInstance("DESede").generateSecret(dks);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, securekey);
        b = cipher.doFinal(src.getBytes("UTF-8"));

        return b;
    }

    /**
     * 加密字符串
     *
     * @param data 需要加密的内容
     * @param key  加密密码
     */
    public static String encrypt(String data, String key) {
        String s = null;
        // Empty or null input returns null at once, so callers cannot tell it apart from a failed
        // encryption.
        if (TextUtils.isEmpty(data)) {
            return s;
        }
        try {
            // The key here is converted with the platform default charset, while the JCE methods
            // above use UTF-8; these are the same bytes only for ASCII keys.
            byte[] encryptBytes = DESedeCoder.encrypt(data.getBytes("utf-8"), key.getBytes());
            s = Hex.bytesToHexString(encryptBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        }

        return s;
    }

    /**
     * 解密字符串
     *
     * @param data 需要解密的内容
     * @param key  解密密码
     * @return 明文，失败时为null
     */
    public static String decrypt(String data, String key) {
        String decrypted = null;
        if (TextUtils.isEmpty(data)) {
            return decrypted;
        }
        try {
            // The input must be the hex text produced by encrypt, with the same key; bad hex or a
            // wrong key ends in the catch and returns null.
            byte[] decryptedBytes = DESedeCoder.decrypt(Hex.hexStringToBytes(data), key.getBytes());
            decrypted = new String(decryptedBytes, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            PALog.e(TAG, e.getMessage());
        }

        return decrypted;
    }
}
