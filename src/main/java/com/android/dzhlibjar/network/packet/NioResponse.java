/*
 * Splits a received byte stream into packets and holds one parsed packet. analyzeData prepends the
 * bytes left over from the previous call and cuts complete packets using the 7-byte header and its
 * length. It keeps the unfinished tail in a static buffer shared by all callers, which stays until
 * clearPreResponse empties it.
 */
package com.android.dzhlibjar.network.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * nio响应包。包格式与NioRequest相同：[tag][协议号(2)][属性][0][长度(2)][数据]。
 * tag为0的包是服务器主动推送的。
 */
public class NioResponse implements IResponse {

    private static final int HEADER_LENGTH = 7;
    /** 上一次收到的不完整数据 */
    private static byte[] sPreData = new byte[0];

    public static class ResponseData {
        public int protocolType;
        public int attr;
        public byte[] data;
    }

    private byte mTag;
    private ResponseData mData;
    private boolean mProcessed = false;

    public NioResponse() {
    }

    public NioResponse(byte tag, ResponseData data) {
        mTag = tag;
        mData = data;
    }

    /**
     * 解析收到的数据，不完整的包留到下一次
     */
    public static synchronized List<NioResponse> analyzeData(byte[] buffer) {
        List<NioResponse> list = new ArrayList<NioResponse>();
        if (buffer == null) {
            return list;
        }
        byte[] all = new byte[sPreData.length + buffer.length];
        System.arraycopy(sPreData, 0, all, 0, sPreData.length);
        System.arraycopy(buffer, 0, all, sPreData.length, buffer.length);
        int pos = 0;
        // Needs a full header before reading the length. For example, with 10 bytes and a length
        // of 5, 12 are needed, so the loop stops and all 10 bytes are kept for next time.
        while (all.length - pos >= HEADER_LENGTH) {
            // Bytes 5 and 6 hold the body length, low byte first; byte 4 is not read.
            int len = (all[pos + 5] & 0xff) | ((all[pos + 6] & 0xff) << 8);
            if (all.length - pos - HEADER_LENGTH < len) {
                break;
            }
            ResponseData data = new ResponseData();
            data.protocolType = (all[pos + 1] & 0xff) | ((all[pos + 2] & 0xff) << 8);
            data.attr = all[pos + 3] & 0xff;
            data.data = new byte[len];
            System.arraycopy(all, pos + HEADER_LENGTH, data.data, 0, len);
            list.add(new NioResponse(all[pos], data));
            // Advances past the header and body to the next packet.
            pos += HEADER_LENGTH + len;
        }
        // The unconsumed tail, empty when every byte formed a packet, becomes the new leftover.
        sPreData = new byte[all.length - pos];
        System.arraycopy(all, pos, sPreData, 0, sPreData.length);
        return list;
    }

    public static synchronized void clearPreResponse() {
        sPreData = new byte[0];
    }

    @Override
    public void processResponseData(byte[] response) {
        // Only the first packet from this call is kept in this object; any further complete
        // packets are not stored here.
        List<NioResponse> list = analyzeData(response);
        if (!list.isEmpty()) {
            mTag = list.get(0).mTag;
            mData = list.get(0).mData;
        }
    }

    public byte getTag() {
        return mTag;
    }

    public ResponseData getData() {
        return mData;
    }

    public boolean isPushMsg() {
        return mTag == 0;
    }

    public boolean hasProcessed() {
        return mProcessed;
    }

    public void setHasProcessed(boolean processed) {
        mProcessed = processed;
    }
}
