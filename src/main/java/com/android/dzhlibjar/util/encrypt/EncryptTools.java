/*
 * Hex digest of a string's UTF-8 bytes, using the algorithm named by EncryptConst.ALGORITHM_MD5.
 */
package com.android.dzhlibjar.util.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncryptTools {

    /**
     * 字符串的MD5摘要，小写十六进制；null按空串处理
     */
    public static String genMD5DigestInHex(String text) {
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance(EncryptConst.ALGORITHM_MD5);
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two lowercase digits, high nibble first; masking with 0xf
                // removes sign extension, so byte -85 (0xab) gives "ab".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Either failure returns "", not null.
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
