/*
 * Decodes Base64 text from responses into raw bytes using Android's default Base64 flags.
 */
package com.wellebex.winner.pazq.util;

import android.util.Base64;

/**
 * 应答中以Base64传送的文本（如海峡账单）的解码.
 */
public class DataCodec {

    /**
     * Base64文本解码为原始字节
     */
    public static byte[] decode(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }
}
