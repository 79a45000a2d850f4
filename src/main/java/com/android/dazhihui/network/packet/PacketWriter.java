/*
 * Builds a request body in memory: numbers go low byte first, and strings go as a two-byte length
 * plus UTF-8 bytes. Every write also appends its value to a comma-separated debug string. The type
 * field travels with the packet but is never written into the bytes. getBytes returns the bytes
 * written so far, and release empties both the byte buffer and the debug text for reuse while
 * keeping the type.
 */
package com.android.dazhihui.network.packet;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 行情请求包的数据：数字低字节在前，字符串为2字节长度加UTF-8
 */
public class PacketWriter {
    private int type;
    private ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Comma-separated record of each value written plus any labels, returned by getDebugInfo.
     */
    private final StringBuilder debugInfo = new StringBuilder();

    public PacketWriter() {
    }

    public PacketWriter(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Adds a comma only between entries, so writing 1 then 2 gives "1,2".
     */
    private void note(Object value) {
        if (debugInfo.length() > 0) {
            debugInfo.append(',');
        }
        debugInfo.append(value);
    }

    public void writeByte(int v) {
        out.write(v & 0xff);
        note(v);
    }

    /**
     * Only the low 16 bits are kept: writeShort(0x1234) writes 34 12, and -2 writes FE FF.
     */
    public void writeShort(int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
        note(v);
    }

    public void writeInt(int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 24) & 0xff);
        note(v);
    }

    /** 8字节数字 */
    public void write(long v) {
        // Eight bytes, least significant first, matching PacketReader.readLong's low-then-high
        // order.
        for (int i = 0; i < 8; i++) {
            out.write((int) (v >>> (8 * i)) & 0xff);
        }
        note(v);
    }

    /** 原样写入字节 */
    public void write(byte[] v) {
        // A null array writes nothing and leaves no debug entry.
        if (v != null) {
            out.write(v, 0, v.length);
            note("bytes" + v.length);
        }
    }

    /** 2字节长度加UTF-8字符串 */
    public void writeString(String v) {
        // A null string becomes zero bytes, so it is written as a length of 0 with no content.
        byte[] bytes = toBytes(v);
        out.write(bytes.length & 0xff);
        out.write((bytes.length >>> 8) & 0xff);
        out.write(bytes, 0, bytes.length);
        note(v);
    }

    /**
     * Same as writeString, with a length prefix.
     */
    public void write(String v) {
        writeString(v);
    }

    /** 不带长度的文本 */
    public void writeText(String v) {
        // Without a length, the reader must already know where this text ends.
        byte[] bytes = toBytes(v);
        out.write(bytes, 0, bytes.length);
        note(v);
    }

    /** 2字节个数加每个字符串 */
    public void writeStringVector(List<String> v) {
        // A null list is written as a count of 0; null elements are written as empty strings.
        int n = v == null ? 0 : v.size();
        out.write(n & 0xff);
        out.write((n >>> 8) & 0xff);
        for (int i = 0; i < n; i++) {
            byte[] bytes = toBytes(v.get(i));
            out.write(bytes.length & 0xff);
            out.write((bytes.length >>> 8) & 0xff);
            out.write(bytes, 0, bytes.length);
        }
        note(v);
    }

    /**
     * Shared by every string writer, so null always becomes an empty byte array.
     */
    private static byte[] toBytes(String v) {
        if (v == null) {
            return new byte[0];
        }
        try {
            return v.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new byte[0];
        }
    }

    public byte[] getBytes() {
        return out.toByteArray();
    }

    /** Names the packet in the protocol log (getDebugInfo). */
    public void setLabel(String label) {
        note(label);
    }

    public String getDebugInfo() {
        return debugInfo.toString();
    }

    /**
     * Replaces the stream rather than resetting it and clears the debug text; type is kept, so the
     * writer can be refilled for the same protocol.
     */
    public void release() {
        out = new ByteArrayOutputStream();
        debugInfo.setLength(0);
    }
}
