/*
 * Encrypts a short string with textbook RSA: the modulus is read as hex from PAConfig and the
 * public exponent is fixed at 0x10001. Encrypt pads the text with consBigInteger to the modulus
 * byte length, raises it to e mod m, and returns upper-case hex left-padded with zeros.
 */
package com.pingan.core.im.utils;

import com.pingan.core.im.PAConfig;
import com.pingan.core.im.log.PALog;

import java.math.BigInteger;
import java.security.SecureRandom;

public class RSACoder {
    private static final String TAG = RSACoder.class.getSimpleName();


    private static final String KEY_PUBLICKEY_TXT = "PUBLICKEY_TXT";

    /**
     * 加密指定的库
     */
    public static final int ENCRYPT_YZT = 1;
    public static final int ENCRYPT_TXT = 2;
    public static final int ENCRYPT_UM = 3;
    //公钥指数e
    private static final String PUBLICEXPONENT = "10001";

    private static String getPublicKey(int encrytType) {
        // Every encrytType reads the same PUBLICKEY_TXT config entry.
        return PAConfig.getConfig(KEY_PUBLICKEY_TXT);
    }


    public static String RSAEncrypt(String pwd) {
        return Encrypt(pwd, ENCRYPT_TXT);
    }

    public static String Encrypt(String pwd, final int encrytType) {
        //声明式变量,分别存放密钥参数m和e。
        String result = null;
        String manual = getPublicKey(encrytType);
        //manual为十六进制的模数。
        BigInteger m, e;
        m = new BigInteger(manual, 16);
        e = new BigInteger(PUBLICEXPONENT, 16);
        BigInteger n, c;
        //模数位数向上取整换算成字节数
        int i = m.bitLength() + 7 >> 3;
        n = consBigInteger(pwd, i);
        if (n != null) {
            c = n.modPow(e, m);
            if (c != null) {
                //转换大写的十六进制结果，并在前面补零。
                String strc = c.toString(16).toUpperCase();
                result = strc;
                // Results shorter than 256 hex digits get leading zeros; longer ones are left
                // unchanged, since the loop then runs zero times.
                int length = 256 - result.length();
                for (int j = 0; j < length; j++) {
                    result = "0" + result;
                }
            }
        }
        return result;
    }

    /**
     * Builds the message block: two ASCII digits of the text length, one byte per character, then
     * random non-zero bytes up to n. E.g. "abc" with n = 128 gives '0', '3', 'a', 'b', 'c' and 123
     * random bytes. The first byte is 48 to 57, so the value is positive. Texts of 100 or more
     * characters, or an n below length + 2, give null.
     */
    private static BigInteger consBigInteger(String strText, int n) {
        BigInteger result = null;
        //用随机数填充剩余字节
        if (n < strText.length() + 2) {
            PALog.e(TAG, "密码太长!");
        } else {
            byte[] buffer = new byte[n];
            int i = strText.length() - 1;
            //数组索引，从低地址到高地址
            int j = 0;
            {
                //原串长度以两位ASCII数字存放到buffer
                int allcount = strText.length();
                if (allcount < 100) {
                    buffer[j++] = (byte) (allcount / 10 + 48);
                    buffer[j++] = (byte) (allcount % 10 + 48);
                } else {
                    PALog.e(TAG, "密码太长!");
                    return result;
                }
            }
            //把原串存到buffer
            for (int count = 0; count < strText.length() && n > 0; ) {
                buffer[j++] = (byte) strText.codePointAt(count++);
            }
            PALog.e(TAG, "___" + (n - j));


            SecureRandom sr = new SecureRandom();

            byte[] buf = new byte[n - j];

            while (j < n) {
                buf[0] = 0;
                while ((buf[0]) == 0) {//防止遇到零
                    sr.nextBytes(buf);
                }
                buffer[j++] = buf[0];
            }
            result = new BigInteger(buffer);
        }
        return result;
    }


}
