/*
 * Holds the raw bytes of one HTTP response, keeping the array it was given without copying or
 * parsing it.
 */
package com.android.dazhihui.network.packet;

/**
 * 一个HTTP请求（ApiRequest）的响应：服务器返回的全部字节
 */
public class DataResponse implements ResponsePacket {

    private final byte[] data;

    public DataResponse(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
