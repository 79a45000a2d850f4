/*
 * Computes an HMAC-SHA1 over UTF-8 text and formats it as hex.
 */
package com.garnonia.hyperion.core.hfendecrypt;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * SHA 系列摘要
 */
public class SHACoder {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * data 以 key 做 HmacSHA1，结果为小写十六进制文字
     */
    public static String encodeHmacSHA1toString(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA1"));
            byte[] out = mac.doFinal(data.getBytes(UTF8));
            StringBuilder sb = new StringBuilder(out.length * 2);
            for (byte b : out) {
                // Each byte becomes two hex digits, high nibble first, and masking keeps negative
                // bytes in 0 to 15. The 20-byte result gives 40 characters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Checked crypto errors, and a null key or null data, come back as
            // IllegalArgumentException.
            throw new IllegalArgumentException("HmacSHA1 failed", e);
        }
    }
}
