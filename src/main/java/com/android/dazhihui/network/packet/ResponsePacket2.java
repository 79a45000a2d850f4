/*
 * One response from the persistent market connection: a protocol type, an attribute byte, and the
 * payload. It also carries a tag byte and the packet's position within a batched request.
 */
package com.android.dazhihui.network.packet;

/**
 * 行情长连接的一个响应包：协议号和数据；index是它在一次批量请求中的位置
 */
public class ResponsePacket2 implements ResponsePacket {

    /**
     * Plain mutable holder; content keeps the given array by reference.
     */
    public static class ResponseData {
        /** 协议号 */
        public int type;
        /** 属性字节 */
        public int attr;
        /** 数据 */
        public byte[] content;

        public ResponseData(int type, int attr, byte[] content) {
            this.type = type;
            this.attr = attr;
            this.content = content;
        }
    }

    private final ResponseData responseData;
    private final byte tag;
    /**
     * Boxed and defaulting to 0, so a packet never given an index reports position 0; setIndex
     * accepts null, which getIndex then returns.
     */
    private Integer index = 0;

    public ResponsePacket2(byte tag, ResponseData data) {
        this.tag = tag;
        this.responseData = data;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public byte getTag() {
        return tag;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Integer getIndex() {
        return index;
    }
}
