/*
 * Long-connection request that batches one or more WrapRequests into one frame and tracks how many
 * response packets are still due. mRemaining is reset to the batch size when a part is added or
 * setResponse(false) is called. It drops by one for each response message passing through
 * sendMessage, and the request keeps waiting until it reaches zero. getData writes each part with
 * the 7-byte header that NioResponse.analyzeData parses.
 */
package com.android.dzhlibjar.network.packet;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * nio长连接请求：一个或多个WrapRequest打成一帧发送。
 * 每个包的格式：[tag][协议号低字节][协议号高字节][属性][0][长度低字节][长度高字节][数据]，
 * 服务器的响应包用同样的格式并带回请求的tag，以便找到对应的请求。
 */
public class NioRequest extends AbstractRequest {

    /** 没有指定tag时使用的包头 */
    public static final byte DEFAULT_TAG = 0x7b;

    public static enum NioRequestType {
        BEFRORE_LOGIN, NO_SCREEN, SCREEN, PROTOCOL_SPECIAL
    }

    private final List<WrapRequest> mWrapRequests = new ArrayList<WrapRequest>();
    private NioRequestType mRequestType = NioRequestType.SCREEN;
    /**
     * Sent at the head of each packet and echoed back by the server so responses can be matched.
     */
    private byte mTag = DEFAULT_TAG;
    /** 还未收到的响应包个数 */
    private int mRemaining = 0;

    public NioRequest() {
    }

    public NioRequest(WrapRequest request) {
        addWrapRequest(request);
    }

    public NioRequest(WrapRequest request, NioRequestType type) {
        addWrapRequest(request);
        mRequestType = type;
    }

    public NioRequest(WrapRequest[] requests) {
        if (requests != null) {
            for (WrapRequest request : requests) {
                addWrapRequest(request);
            }
        }
    }

    public void addWrapRequest(WrapRequest request) {
        if (request != null) {
            mWrapRequests.add(request);
            // Each add resets the counter to the full size, so adding after responses arrived
            // restarts the count.
            mRemaining = mWrapRequests.size();
        }
    }

    public List<WrapRequest> getWrapRequestList() {
        return mWrapRequests;
    }

    public void setRequestType(NioRequestType type) {
        mRequestType = type;
    }

    public NioRequestType getRequestType() {
        return mRequestType;
    }

    public void setTag(byte tag) {
        mTag = tag;
    }

    public byte getTag() {
        return mTag;
    }

    /** 有监听者的请求需要等待服务器的响应 */
    public boolean needAck() {
        // A request without a listener does not expect an answer.
        return getRequestListener() != null;
    }

    @Override
    public void setResponse(boolean response) {
        super.setResponse(response);
        if (!response) {
            // Marking as not answered re-arms the full count, for example before resending.
            mRemaining = mWrapRequests.size();
        }
    }

    /** 处理了一个响应包 */
    public synchronized void processOnce() {
        // Stops at zero, so extra packets never make the count negative.
        if (mRemaining > 0) {
            mRemaining--;
        }
    }

    @Override
    public boolean waitResponse() {
        return mRemaining > 0;
    }

    @Override
    public void sendMessage(Message msg) {
        // Counting happens before the message is queued, so waitResponse is current when the
        // handler runs. With 3 parts, the first response leaves 2 and keeps waiting; the third
        // leaves 0, and the handler cancels the timeout and finishes.
        if (msg.what == 2) {
            processOnce();
        }
        super.sendMessage(msg);
    }

    /** 生成发送的数据 */
    public byte[] getData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (WrapRequest request : mWrapRequests) {
            byte[] body = request.getByteArray();
            int type = request.getProtocol();
            out.write(mTag);
            // Protocol number in little-endian order; 1000 (0x03E8) is written as 0xE8 then 0x03.
            out.write(type & 0xff);
            out.write((type >>> 8) & 0xff);
            // Attribute byte and the following byte are both written as zero.
            out.write(0);
            out.write(0);
            // Body length as two little-endian bytes; a 300-byte body gives 0x2C then 0x01.
            out.write(body.length & 0xff);
            out.write((body.length >>> 8) & 0xff);
            out.write(body, 0, body.length);
        }
        return out.toByteArray();
    }
}
