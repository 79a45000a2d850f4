/*
 * Reads little-endian numbers and length-prefixed UTF-8 strings from a response byte array through
 * one cursor, so fields must be read in the order PacketWriter wrote them. Each read checks the
 * remaining length first and throws ArrayIndexOutOfBoundsException without moving the cursor when
 * too few bytes remain. A null array is read as an empty one, so any read on it fails at once and
 * available() reports 0.
 */
package com.android.dazhihui.network.packet;

import java.io.UnsupportedEncodingException;

/**
 * 行情响应数据的读取，与PacketWriter的写法对应
 */
public class PacketReader {
    private final byte[] data;
    private int pos = 0;

    public PacketReader(byte[] data) {
        this.data = data == null ? new byte[0] : data;
    }

    /**
     * Every read calls this before touching the array, so a failed read leaves pos where it was.
     */
    private void check(int len) {
        if (pos + len > data.length) {
            throw new ArrayIndexOutOfBoundsException("read past end: " + (pos + len) + " > " + data.length);
        }
    }

    /** 无符号字节 */
    public int readByte() {
        check(1);
        return data[pos++] & 0xff;
    }

    /** 有符号的2字节数 */
    public int readShort() {
        // The cast sign-extends the 16-bit value, so bytes FE FF give -2 here but 65534 from
        // readUnsignedShort.
        return (short) readUnsignedShort();
    }

    public int readUnsignedShort() {
        check(2);
        // Low byte first: bytes 34 12 give 0x1234.
        int v = (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8);
        pos += 2;
        return v;
    }

    /** 个数：2字节无符号数 */
    public int readCount() {
        return readUnsignedShort();
    }

    public int readInt() {
        check(4);
        int v = (data[pos] & 0xff) | ((data[pos + 1] & 0xff) << 8)
                | ((data[pos + 2] & 0xff) << 16) | ((data[pos + 3] & 0xff) << 24);
        pos += 4;
        return v;
    }

    /**
     * 压缩的数值：最高两位是乘数的指数（x1、x16、x256、x4096），其余30位是有符号的数值
     */
    public int readIntValue() {
        // The top two bits choose a shift of 0, 4, 8 or 12 bits. The shift pair on the lower 30
        // bits sign-extends them. For example 0x40000003 has exp 1 and value 3, giving 3 << 4 =
        // 48, and 0x3FFFFFFF has exp 0 and value -1.
        int v = readInt();
        int exp = (v >>> 30) & 0x3;
        int value = (v << 2) >> 2;
        return value << (4 * exp);
    }

    public long readLong() {
        // Two little-endian ints, low word first, each masked to unsigned so the low half cannot
        // spread sign bits into the high half.
        long low = readInt() & 0xffffffffL;
        long high = readInt() & 0xffffffffL;
        return (high << 32) | low;
    }

    public String readString() {
        // The length is read and consumed before the content check, so when too few content bytes
        // follow, the exception leaves pos just past the two length bytes.
        int len = readUnsignedShort();
        check(len);
        String s;
        try {
            s = new String(data, pos, len, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            s = "";
        }
        pos += len;
        return s;
    }

    public int available() {
        return data.length - pos;
    }
}
