/*
 * Sequential little-endian reader over a byte array that advances a cursor. Each read checks
 * bounds first and throws ArrayIndexOutOfBoundsException without moving the cursor when too few
 * bytes remain. Null data reads as an empty array.
 */
package com.android.dzhlibjar.network.packet;

import java.io.UnsupportedEncodingException;

/**
 * 响应数据的读取，与WrapRequest的写法对应：数字低字节在前，长度为2字节
 */
public class ParseResponse {
    private final byte[] mData;
    private int mPos = 0;

    public ParseResponse(byte[] data) {
        mData = data == null ? new byte[0] : data;
    }

    private void check(int len) {
        // For example, at position 8 in 9 bytes, readShort needs 10 and throws.
        if (mPos + len > mData.length) {
            throw new ArrayIndexOutOfBoundsException("read past end: " + (mPos + len) + " > " + mData.length);
        }
    }

    public int readByte() {
        check(1);
        return mData[mPos++] & 0xff;
    }

    public int readShort() {
        check(2);
        // Unsigned result from 0 to 65535.
        int v = (mData[mPos] & 0xff) | ((mData[mPos + 1] & 0xff) << 8);
        mPos += 2;
        return v;
    }

    public int readInt() {
        check(4);
        int v = (mData[mPos] & 0xff) | ((mData[mPos + 1] & 0xff) << 8)
                | ((mData[mPos + 2] & 0xff) << 16) | ((mData[mPos + 3] & 0xff) << 24);
        mPos += 4;
        return v;
    }

    public long readLong() {
        // Low int first; masking stops the sign of either half from spreading into the long.
        long low = readInt() & 0xffffffffL;
        long high = readInt() & 0xffffffffL;
        return (high << 32) | low;
    }

    public int[] readInts() {
        // Element count is an unsigned 2-byte prefix.
        int n = readShort();
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            v[i] = readInt();
        }
        return v;
    }

    public String readString() {
        int len = readShort();
        // The 2-byte length is already consumed when this check throws on a short body.
        check(len);
        String s;
        try {
            s = new String(mData, mPos, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this fallback to an empty string is
            // not expected to run.
            s = "";
        }
        mPos += len;
        return s;
    }

    /** 剩余的字节数 */
    public int available() {
        return mData.length - mPos;
    }
}
