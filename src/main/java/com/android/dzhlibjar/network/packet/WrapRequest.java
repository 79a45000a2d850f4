/*
 * Builds a binary request payload in memory: each write method appends to one
 * ByteArrayOutputStream through a DataOutputStream, and getByteArray returns everything written so
 * far. Integers, lengths and sub-packet headers are written little-endian by hand, while
 * writeBoolean, writeByte and writeChar use DataOutputStream. Arrays get a 2-byte count from
 * writeLength, the writeNumber methods add a width byte chosen from a limit, and
 * writeSubWrapRequest nests another WrapRequest's bytes behind a small header. close releases the
 * buffer and clear gives a fresh one, keeping the protocol, response flag, statistic and tag.
 */
package com.android.dzhlibjar.network.packet;

import com.android.dzhlibjar.util.zip.DzhZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class WrapRequest {

    /**
     * bout owns the bytes and out wraps it, so DataOutputStream helpers and raw write calls land
     * in the same buffer in call order; both are null after close() until clear() replaces them.
     */
    private ByteArrayOutputStream bout;
    private DataOutputStream out;
    private int protocol;
    /**
     * Set by writeSubWrapRequest to the most recently nested request so clear() can close it too.
     */
    private WrapRequest subRequest = null;
    private boolean hasResponse = false;

    private UserPacketStatistic packetStatistic;
    private String mWhatThis = "";

    public WrapRequest() {
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
    }

    public WrapRequest(int protocol) {
        this.protocol = protocol;
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
    }

    /**
     * Every array count and string length goes through here, so counts are two bytes little-endian
     * and keep only their low 16 bits.
     */
    public void writeLength(int v) {
        writeShort(v);
    }

    public void writeBoolean(boolean v) {
        try {
            out.writeBoolean(v);
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    public void writeBooleanArray(boolean[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeBoolean(v[i]);
        }
    }

    /**
     * Writes the row count, then the column count taken from row 0 only, then all cells row by
     * row, so every row must be at least as long as row 0. An empty outer array writes just the 00
     * 00 count. The byte, short and int TwoDimension methods use the same layout.
     */
    public void writeBooleanTwoDimension(boolean[][] v) {
        writeLength(v.length);
        if (v.length > 0) {
            writeLength(v[0].length);
            for (int i = 0; i < v.length; i++) {
                for (int j = 0; j < v[0].length; j++) {
                    writeBoolean(v[i][j]);
                }
            }
        }
    }

    /**
     * DataOutputStream.writeChar is big-endian, so unlike writeShort the high byte comes first:
     * 0x0102 gives 01 02.
     */
    public void writeChar(int v) {
        try {
            out.writeChar(v);
        } catch (IOException exp) {
            throw new RuntimeException();
        }
    }

    /**
     * Only the low 8 bits of v are written, so 300 becomes 0x2C.
     */
    public void writeByte(int v) {
        try {
            out.writeByte(v);
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    public void writeByteArray(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    public void writeByteTwoDimension(int[][] v) {
        writeLength(v.length);
        if (v.length > 0) {
            writeLength(v[0].length);
            for (int i = 0; i < v.length; i++) {
                for (int j = 0; j < v[0].length; j++) {
                    writeByte(v[i][j]);
                }
            }
        }
    }

    /**
     * Little-endian by hand: 0x1234 is written as 34 12, and bits above 16 are dropped.
     */
    public void writeShort(int v) {
        try {
            out.write((v >>> 0) & 0xFF);
            out.write((v >>> 8) & 0xFF);
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    public void writeShortArray(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeShort(v[i]);
        }
    }

    public void writeShortTwoDimension(int[][] v) {
        writeLength(v.length);
        if (v.length > 0) {
            writeLength(v[0].length);
            for (int i = 0; i < v.length; i++) {
                for (int j = 0; j < v[0].length; j++) {
                    writeShort(v[i][j]);
                }
            }
        }
    }

    /**
     * Four bytes, low byte first: 0x01020304 becomes 04 03 02 01.
     */
    public void writeInt(int v) {
        try {
            out.write((v >>> 0) & 0xFF);
            out.write((v >>> 8) & 0xFF);
            out.write((v >>> 16) & 0xFF);
            out.write((v >>> 24) & 0xFF);
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    /**
     * Sends the IEEE 754 bit pattern through writeInt, so floats use the same little-endian order.
     */
    public void writeFloat(float v) {
        try {
            writeInt(Float.floatToIntBits(v));
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    public void writeIntArray(int[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeInt(v[i]);
        }
    }

    public void writeIntTwoDimension(int[][] v) {
        writeLength(v.length);
        if (v.length > 0) {
            writeLength(v[0].length);
            for (int i = 0; i < v.length; i++) {
                for (int j = 0; j < v[0].length; j++) {
                    writeInt(v[i][j]);
                }
            }
        }
    }

    /**
     * Picks the smallest width of 1, 2 or 4 bytes whose signed range holds limit: 100 gives 1, 200
     * or -129 gives 2, 40000 gives 4.
     */
    private int getSize(int limit) {//根据范围获取变量的字节数
        int size = 1;
        if (limit >= -128 && limit <= 127) {
            size = 1;
        } else if (limit >= -32768 && limit <= 32767) {
            size = 2;
        } else {
            size = 4;
        }
        return size;
    }

    /**
     * Layout is width byte, 2-byte count, then each value at that width. The width comes from
     * limit alone, so values outside its range are cut to their low bytes: limit 100 with the
     * single value 300 sends 01, 01 00, 2C.
     */
    public void writeNumberArray(int[] v, int limit) {
        int size = getSize(limit);
        writeByte(size);
        if (size == 1) {
            writeByteArray(v);
        } else if (size == 2) {
            writeShortArray(v);
        } else {
            writeIntArray(v);
        }
    }

    public void writeNumberTwoDimension(int[][] v, int limit) {
        int size = getSize(limit);
        writeByte(size);
        if (size == 1) {
            writeByteTwoDimension(v);
        } else if (size == 2) {
            writeShortTwoDimension(v);
        } else {
            writeIntTwoDimension(v);
        }
    }

    /**
     * Eight bytes, low byte first; the byte cast keeps the same low 8 bits that write would keep
     * anyway.
     */
    public void writeLong(long v) {
        try {
            out.write((byte) ((v >>> 0) & 0xFF));
            out.write((byte) ((v >>> 8) & 0xFF));
            out.write((byte) ((v >>> 16) & 0xFF));
            out.write((byte) ((v >>> 24) & 0xFF));
            out.write((byte) ((v >>> 32) & 0xFF));
            out.write((byte) ((v >>> 40) & 0xFF));
            out.write((byte) ((v >>> 48) & 0xFF));
            out.write((byte) ((v >>> 56) & 0xFF));
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    /**
     * Raw UTF-8 bytes with no length prefix, so the reader must know where the string ends; an
     * encoding failure is swallowed and writes nothing.
     */
    public void writeStringTrade(String v) {
        try {
            byte[] bytes = v.getBytes("UTF-8");
            out.write(bytes);
        } catch (Exception exp) {

        }
    }

    /**
     * Null is sent as an empty string, which is just 00 00. The length counts UTF-8 bytes, not
     * chars: one Chinese character of 3 bytes gives 03 00 followed by those 3 bytes.
     */
    public void writeString(String v) {
        try {
            if (v == null) {
                v = "";
            }
            byte[] byteVal = v.getBytes("UTF-8");
            // Content must stay within 65535 UTF-8 bytes for this 16-bit length to match the bytes
            // that follow.
            short len = (short) byteVal.length;
            writeLength(len);
            out.write(byteVal);
        } catch (Exception exp) {

        }
    }

    public void writeStringArray(String[] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeString(v[i]);
        }
    }

    /**
     * Each row carries its own count through writeStringArray, so rows may differ in length,
     * unlike the numeric TwoDimension forms.
     */
    public void writeStringTwoDimension(String[][] v) {
        writeLength(v.length);
        for (int i = 0; i < v.length; i++) {
            writeStringArray(v[i]);
        }
    }

    /**
     * t selects the count width: 0 gives a 2-byte count and any other value a 4-byte count. The
     * bytes follow unchanged.
     */
    public void writeByteArray(byte[] v, int t) {
        if (t == 0) {
            writeShort(v.length);
        } else {
            writeInt(v.length);
        }
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    /**
     * No count is written, so the caller or an outer header has to supply the length.
     */
    public void writeByteArray(byte[] v) {
        for (int i = 0; i < v.length; i++) {
            writeByte(v[i]);
        }
    }

    /**
     * A null vector writes nothing at all, not even a 0 count, while an empty one writes 00 00.
     */
    public void writeVector(Vector<String> v) {
        if (v != null) {
            int num = v.size();
            writeLength(num);
            for (int i = 0; i < num; i++) {
                String name = v.elementAt(i);
                writeString(name);
            }
        }
    }

    /**
     * Sends the elements from last to first after the count, the same output as
     * writeVectorReverse.
     */
    public void writeSelfStockVector(Vector<String> v) {
        int num = v.size();
        writeLength(num);
        for (int i = num - 1; i >= 0; i--) {
            String name = v.elementAt(i);
            writeString(name);
        }
    }

    public void writeVectorReverse(Vector<String> v) {
        int num = v.size();
        writeLength(num);
        for (int i = num - 1; i >= 0; i--) {
            String name = v.elementAt(i);
            writeString(name);
        }
    }

    /**
     * Writes at most len elements from start, clamped to the vector's end: with size 10, start 8
     * and len 5 it writes count 2 and then elements 8 and 9.
     */
    public void writeVector(Vector<String> v, int start, int len) {
        int num = v.size();
        if (len + start > num) {
            len = num - start;
        }
        writeLength(len);
        for (int i = start; i < start + len; i++) {
            String name = v.elementAt(i);
            writeString(name);
        }
    }

    /**
     * Each Integer is cut to its low 8 bits, so 256 is sent as 00.
     */
    public void writeVectorByte(Vector<Integer> v) {
        int num = v.size();
        writeLength(num);
        for (int i = 0; i < num; i++) {
            Integer it = v.elementAt(i);
            writeByte(it.byteValue());
        }
    }

    /**
     * 子协议采用的协议格式为：[协议号+协议状态号+数据长度+数据]
     */
    public void writeSubWrapRequest(WrapRequest subRequest) {
        this.subRequest = subRequest;
        // The header is built in a local buffer. The sub-request must already hold its bytes,
        // because they are read here and later writes to it are not copied. Protocol 0x0102 with 5
        // data bytes gives 02 01 00 00 05 00 and then the data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(subRequest.getProtocol() & 0xFF);
            out.write((subRequest.getProtocol() >>> 8) & 0xFF);
            out.write(0);//协议状态号
            out.write(0);//协议状态号
            out.write(subRequest.getByteArray().length & 0xFF);
            out.write((subRequest.getByteArray().length >>> 8) & 0xFF);
            out.write(subRequest.getByteArray());
            // The block is appended without an outer count, so its size is known only from the
            // inner 2-byte length field.
            writeByteArray(out.toByteArray());
            out.close();
        } catch (Exception exp) {
        }
    }

    /**
     * Same layout as the one-argument form, with attr in the status field. An int argument picks
     * the extend overload instead, so attr has to be passed as a short.
     */
    public void writeSubWrapRequest(WrapRequest subRequest, short attr) {
        this.subRequest = subRequest;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(subRequest.getProtocol() & 0xFF);
            out.write((subRequest.getProtocol() >>> 8) & 0xFF);
            out.write(attr & 0xFF);//协议状态号
            out.write((attr >>> 8) & 0xFF);//协议状态号
            out.write(subRequest.getByteArray().length & 0xFF);
            out.write((subRequest.getByteArray().length >>> 8) & 0xFF);
            out.write(subRequest.getByteArray());
            writeByteArray(out.toByteArray());
            out.close();
        } catch (Exception exp) {
        }
    }

    /**
     * Puts a 4-byte little-endian extend field after the data length and before the data, and
     * leaves the status field 00 00.
     */
    public void writeSubWrapRequest(WrapRequest subRequest, int extend) {
        this.subRequest = subRequest;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(subRequest.getProtocol() & 0xFF);
            out.write((subRequest.getProtocol() >>> 8) & 0xFF);
            out.write(0);//协议状态号
            out.write(0);//协议状态号
            out.write(subRequest.getByteArray().length & 0xFF);
            out.write((subRequest.getByteArray().length >>> 8) & 0xFF);
            out.write((extend >>> 0) & 0xFF);
            out.write((extend >>> 8) & 0xFF);
            out.write((extend >>> 16) & 0xFF);
            out.write((extend >>> 24) & 0xFF);
            out.write(subRequest.getByteArray());
            writeByteArray(out.toByteArray());
            out.close();
        } catch (Exception exp) {
        }
    }

    /**
     * Gzip-compresses the UTF-8 bytes with DzhZipUtil and writes them after a 2-byte length of the
     * compressed size. Unlike writeString, failures are raised as RuntimeException.
     */
    public void writeGzipString(String v) {
        try {
            if (v == null) {
                v = "";
            }
            byte[] input = v.getBytes("UTF-8");
            byte[] byteVal = DzhZipUtil.compressGzip(input);
            short len = (short) byteVal.length;
            writeLength(len);
            out.write(byteVal);
        } catch (Exception exp) {
            throw new RuntimeException();
        }
    }

    /**
     * 子协议格式：[协议号+协议状态号(attr)+数据长度+扩展字段(extend)+数据]
     */
    public void writeSubWrapRequest(WrapRequest subRequest, int attr, int extend) {
        // Combines both variants: the low 16 bits of attr as the status, then the length, then
        // extend, then the data.
        this.subRequest = subRequest;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(subRequest.getProtocol() & 0xFF);
            out.write((subRequest.getProtocol() >>> 8) & 0xFF);
            out.write(attr & 0xFF);//协议状态号
            out.write((attr >>> 8) & 0xFF);//协议状态号
            out.write(subRequest.getByteArray().length & 0xFF);
            out.write((subRequest.getByteArray().length >>> 8) & 0xFF);
            out.write((extend >>> 0) & 0xFF);
            out.write((extend >>> 8) & 0xFF);
            out.write((extend >>> 16) & 0xFF);
            out.write((extend >>> 24) & 0xFF);
            out.write(subRequest.getByteArray());
            writeByteArray(out.toByteArray());
            out.close();
        } catch (Exception exp) {
        }
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /**
     * Returns a copy of every byte written so far, so it can be called repeatedly. It fails after
     * close() until clear() is called.
     */
    public byte[] getByteArray() {
        return bout.toByteArray();
    }

    /**
     * Nulls both streams, so any later write or getByteArray fails until clear() is called.
     */
    public void close() {
        try {
            if (out != null) {
                out.close();
            }
            if (bout != null) {
                bout.close();
            }
            out = null;
            bout = null;
        } catch (IOException exp) {
        }
    }

    /**
     * Discards this buffer and the tracked sub-request and starts an empty buffer. protocol,
     * hasResponse, packetStatistic and mWhatThis are kept.
     */
    public void clear() {
        this.close();
        if (subRequest != null) {
            subRequest.close();
            subRequest = null;
        }
        bout = new ByteArrayOutputStream();
        out = new DataOutputStream(bout);
    }

    public WrapRequest getSubWrapRequest() {
        return subRequest;
    }

    /**
     * 是否有返回结果
     */
    public void setHasResponse(boolean value) {
        hasResponse = value;
    }

    public boolean hasResponse() {
        return hasResponse;
    }

    public void setPacketStatistic(UserPacketStatistic packetStatistic) {
        this.packetStatistic = packetStatistic;
    }

    public UserPacketStatistic getPacketStatistic() {
        return packetStatistic;
    }

    /**
     * 设置此包的标志
     */
    public void setWhatThis(String s) {
        this.mWhatThis = s;
    }

    /**
     * 此包的标志
     */
    public String getWhatThis() {
        return mWhatThis;
    }
}
