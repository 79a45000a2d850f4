/*
 * Holds an RSA public key and its id from setPublicKey and uses them to encrypt; decrypt always
 * returns null. encrypt returns null when no key is set, so callers check hasPublicKey first.
 */
package com.android.dzhlibjar.util.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 行情登录用的加密器：服务器下发的RSA公钥（Base64编码的X.509格式）和它的编号。
 * 密码用公钥加密后发送，客户端没有私钥，所以不能解密。
 */
public class StockEncryptor implements IEncryptor {
    private static final String ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";

    private PublicKey mPublicKey;
    private int mKeyId = 0;

    /** 是否已经有公钥 */
    public boolean isHavePubKey() {
        return mPublicKey != null;
    }

    @Override
    public boolean hasPublicKey() {
        return isHavePubKey();
    }

    /**
     * @param key   Base64编码的公钥
     * @param keyId 公钥编号，请求公钥时带给服务器
     */
    @Override
    public void setPublicKey(String key, String keyId) {
        try {
            byte[] encoded = Base64.decode(key, Base64.DEFAULT);
            // Any failure, including bad Base64, an invalid key or a non-numeric keyId, clears
            // both fields, so the key and the id are either both set or both reset.
            mPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
            mKeyId = Integer.parseInt(keyId);
        } catch (Exception e) {
            mPublicKey = null;
            mKeyId = 0;
        }
    }

    public int getKeyId() {
        return mKeyId;
    }

    /** 没有公钥或加密失败时返回null */
    @Override
    public byte[] encrypt(byte[] data) {
        if (mPublicKey == null || data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_RSA);
            cipher.init(Cipher.ENCRYPT_MODE, mPublicKey);
            // PKCS#1 padding limits the input to the key size in bytes minus 11, for example 245
            // bytes for a 2048-bit key; longer data throws and returns null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** 只有公钥，不能解密 */
    @Override
    public byte[] decrypt(byte[] data) {
        return null;
    }
}
