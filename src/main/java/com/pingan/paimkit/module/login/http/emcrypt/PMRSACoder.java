/*
 * Encrypts login requests in a hybrid way: the request JSON is 3DES-encrypted, the 3DES key itself
 * is RSA-encrypted with a public key read from PAConfig, and both results are packed into one
 * length-prefixed buffer. The RSA step is done by hand with BigInteger: consBigInteger builds a
 * padded message block, EncryptBuff raises it to the public exponent mod the modulus, and
 * RSAEncryptBuff repeats this when the result is longer than 128 bytes.
 */
package com.pingan.paimkit.module.login.http.emcrypt;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.module.login.http.desede.PM3DesCoder;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 基于RSA非对称加密算法的应用
 *
 */
public class PMRSACoder {
    private static final String TAG = PMRSACoder.class.getSimpleName();

    /**
     * 公钥
     */
    private static final String PUBLIC_KEY = PAConfig.getConfig("PUBLICKEY_TXT");

    /**
     * 固定的公钥指数
     */
    private static final String PUBLICEXPONENT = "10001";

    public static final int ENCRYPT_TXT = 0x02;

    /**
     * 加密登录请求：3DES加密数据，RSA加密3DES密钥，按长度前缀拼接
     *
     * @param json    请求内容
     * @param key3Des 3DES密钥
     * @return 拼接后的数据，失败时为null
     */
    public static byte[] encryptLoginReq(String json, String key3Des) {
        byte[] desData;
        byte[] rasData;
        try {
            desData = PM3DesCoder.encryptThreeDESECB(json, key3Des);
            rasData = RSAEncryptBuff(key3Des);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Layout: one marker byte, a two-byte big-endian RSA length, the RSA bytes, a two-byte
        // big-endian 3DES length, the 3DES bytes. With 128 RSA bytes and 64 3DES bytes, len is
        // 1+2+2+128+64 = 197, and the 3DES length sits at offsets 131 and 132.
        int len = 1 + 2 + 2 + rasData.length + desData.length;
        byte[] retData = new byte[len];
        retData[0] = 82;
        // Each two-byte prefix holds lengths from 0 to 65535, high byte first.
        retData[1] = (byte) (rasData.length >> 8);
        retData[2] = (byte) (rasData.length & 0xff);
        int dataStart = 3;
        for (int i = 0; i < rasData.length; i++) {
            retData[dataStart + i] = rasData[i];
        }
        dataStart += rasData.length;
        retData[dataStart + 0] = (byte) (desData.length >> 8);
        retData[dataStart + 1] = (byte) (desData.length & 0xff);
        dataStart += 2;
        for (int i = 0; i < desData.length; i++) {
            retData[dataStart + i] = desData[i];
        }
        return retData;
    }

    /**
     * RSA编码直到结果小于或等于128字节长度，最多重试5次
     *
     * @param text 待加密内容
     * @return 密文
     */
    public static byte[] RSAEncryptBuff(String text) {
        byte[] datas = EncryptBuff(text);
        int i = 0;
        if (datas != null) {
            // BigInteger.toByteArray adds a leading zero sign byte when the top bit of the value
            // is set, so a 1024-bit result can come out as 129 bytes. Each retry draws new random
            // padding, so the ciphertext differs; there are at most 5 retries, and the last result
            // is returned even if it is still longer than 128.
            while ((i < 5) && (datas != null) && (datas.length > 128)) {
                datas = EncryptBuff(text);
                i++;
            }
        }
        return datas;
    }

    public static byte[] EncryptBuff(String text) {
        byte[] bs = null;
        String publickey = PUBLIC_KEY;
        // The configured key is read as a hexadecimal modulus, and the exponent "10001" read as
        // hex is 65537.
        BigInteger modulus = new BigInteger(publickey, 16);
        BigInteger exponent = new BigInteger(PUBLICEXPONENT, 16);
        // The block length is the modulus size in bytes, rounded up: for a 1024-bit modulus, (1024
        // + 7) >> 3 = 128.
        BigInteger m = consBigInteger(text, (modulus.bitLength() + 7) >> 3);
        if (m != null) {
            // Raw modular exponentiation, c = m^e mod n; the padding scheme comes only from
            // consBigInteger.
            BigInteger c = m.modPow(exponent, modulus);
            if (c != null) {
                bs = c.toByteArray();
            }
        }
        return bs;
    }


    private static BigInteger consBigInteger(String strText, int n) {

        BigInteger integer = null;
        // The text needs two length bytes plus one byte per character, so a 24-character key needs
        // n of at least 26; otherwise null is returned and EncryptBuff returns null.
        if (n < strText.length() + 2) {
            PALog.e(TAG, "密码太长!");
        } else {
            byte[] ba = new byte[n];
            int i = 0, pos = 0,
                    len = strText.length();
            if (len < 1000) {
                // The length is written as two ASCII digits: length 24 gives bytes 0x32 and 0x34.
                // For lengths under 100 the first byte is a digit whose top bit is clear, so the
                // resulting BigInteger is positive.
                ba[pos++] = (byte) (len / 10 + 0x30);
                ba[pos++] = (byte) (len % 10 + 0x30);
                while ((i < len) && (n > 0)) {
                    // Each character is cast to one byte, so only the low 8 bits of its code point
                    // are kept.
                    ba[pos++] = (byte) strText.codePointAt(i++);
                }
                PALog.e(TAG, "___" + (n - pos));
                SecureRandom rng = new SecureRandom();
                // x is refilled until its first byte is non-zero, and only that byte is used per
                // position. With n = 128 and a 24-character key, pos is 26 here, so 102 non-zero
                // random bytes fill the rest.
                byte[] x = new byte[n - pos];
                // 剩余位置用非零随机字节填充
                while (pos < n) {
                    x[0] = 0;
                    while (x[0] == 0) {
                        rng.nextBytes(x);
                    }
                    ba[pos++] = x[0];
                }
                integer = new BigInteger(ba);
            } else {
                PALog.e(TAG, "密码太长!");
            }
        }
        return integer;
    }


}
