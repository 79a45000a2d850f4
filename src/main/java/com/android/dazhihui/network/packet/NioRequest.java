/*
 * Request that batches PacketWriter packets and encodes them into one byte frame. encode picks
 * extra packets by request type and by whether NetworkManager2 holds a nonzero login token, places
 * them around the caller's packets, and hands the array to serialize. serialize writes each packet
 * after the header tag as a type, a flag byte, a zero byte, a little-endian length and the
 * payload. remainingCount and totalCount track how many responses are still expected; sendRequest
 * lowers the remaining count and gives each ResponsePacket2 its position in the batch. Unless
 * keepRequests is set, serialize releases and clears the packet list after encoding.
 */
package com.android.dazhihui.network.packet;

import android.os.Message;
import android.util.Log;

import com.android.dazhihui.AppConfig;
import com.android.dazhihui.network.NetworkManager2;
import com.android.dazhihui.ui.account.UserSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NioRequest extends AbstractRequest {
    /**
     * Byte written before each packet in the frame; setHeaderTag stores 0 instead when no response
     * handler is set.
     */
    protected byte headerTag = 0x7b;
    /**
     * Selects the extra packets encode adds: BEFRORE_LOGIN and PROTOCOL_SPECIAL send the list
     * unchanged, while SCREEN and NO_SCREEN also depend on the login token.
     */
    public static enum NioRequestType {
        BEFRORE_LOGIN, NO_SCREEN, SCREEN,
        PROTOCOL_SPECIAL
    };

    protected NioRequestType requestType = NioRequestType.SCREEN;
    private List<PacketWriter> requests = new ArrayList<PacketWriter>();
    /**
     * Responses still expected; reset to the list size by the setters and lowered by prepareSend.
     */
    protected int remainingCount = 0;
    /**
     * Equals the list size at the last update; clearRequests alone changes neither count.
     */
    protected int totalCount = 0; //总请求数
    /**
     * When false, activating the request removes it from NetworkManager2 in onStart.
     */
    private boolean autoResend = true;
    /**
     * When true, serialize leaves the packet list in place so it can be encoded again.
     */
    private boolean keepRequests = false;

    private String sessionId = "";
    private long timestamp = 0;

    public NioRequest() {
        super();
    }

    public NioRequest(PacketWriter requestPacket) {
        requests.add(requestPacket);
        // Both counts start equal, so one packet means one expected response.
        this.remainingCount = this.totalCount = requests.size();
    }

    public NioRequest(PacketWriter requestPacket, NioRequestType requestType) {
        requests.add(requestPacket);
        this.requestType = requestType;
        this.remainingCount = this.totalCount = requests.size();
    }

    public NioRequest(PacketWriter[] requestPackets) {
        this.addAllRequests(requestPackets);
    }

    public void addRequest(PacketWriter request) {
        requests.add(request);
        this.remainingCount = this.totalCount = requests.size();
    }

    public void setRequest(PacketWriter request) {
        clearRequests();
        requests.add(request);
        this.remainingCount = this.totalCount = requests.size();
    }

    /**
     * Copies the elements into this request's own list, so later changes to the passed list do not
     * affect it; null leaves the list empty.
     */
    public void setRequests(List<PacketWriter> requests) {
        clearRequests();
        if (requests != null) {
            for (PacketWriter request : requests) {
                this.requests.add(request);
            }
        }
        this.remainingCount = this.totalCount = this.requests.size();
    }

    private void addAllRequests(PacketWriter[] requestPackets) {
        if (requestPackets != null) {
            for (PacketWriter request : requestPackets) {
                this.requests.add(request);
            }
        }
        this.remainingCount = this.totalCount = this.requests.size();
    }

    /**
     * Needed after editing the list returned by getRequests directly, since that bypasses the
     * setters.
     */
    public void updateCounts() {
        this.remainingCount = this.totalCount = this.requests.size();
    }

    public void setRequestType(NioRequestType type) {
        this.requestType = type;
    }

    public void setHeaderTag(byte headerTag) {

        // setResponseHandler must be called first; otherwise the tag is stored as 0 whatever value
        // is passed.
        if(responseHandler == null) {
            this.headerTag = 0;
        } else {
            this.headerTag = headerTag;
        }
    }

    public byte getHeaderTag() {
        return this.headerTag;
    }

    public byte[] encode() {
        for (PacketWriter temp : requests) {
            // Logs every packet type, and adds debug details only when verbose protocol logging is
            // on.
            if (AppConfig.getInstance().isProtocolLogVerbose()) {
                Log.d("Protocol", temp.getType() + " " + temp.getDebugInfo());
            } else {
                Log.d("Protocol", temp.getType() + "");
            }
        }
        byte[] data = null;

        PacketWriter[] send = null;
        // These two types send exactly the caller's packets, whatever the login state.
        if (requestType == NioRequestType.BEFRORE_LOGIN
                || requestType == NioRequestType.PROTOCOL_SPECIAL) {
            send = new PacketWriter[requests.size()];
            for (int i = 0; i < requests.size(); i++)
                send[i] = requests.get(i);
        } else {
            // 在登录之前和不规则的协议，不发送2925协议
            if (NetworkManager2.getInstance().getLoginToken() == 0) {
                // 未登录
                if (requestType == NioRequestType.SCREEN) {
                    // Two extra slots hold a 2946 packet carrying the user name and an empty 2963
                    // packet after the caller's packets; for example, 3 requests give an array of
                    // 5.
                    send = new PacketWriter[requests.size() + 2];
                    int index = 0;
                    int i;

                    for (i = 0; i < requests.size(); i++) {
                        send[index++] = requests.get(i);
                    }
                        send[index] = new PacketWriter(2946);
                        send[index++].writeText(UserSession.getInstance().getUserName());

                        send[index++] = new PacketWriter(2963);
                } else {
                    // NO_SCREEN before login sends the caller's packets alone.
                    send = new PacketWriter[requests.size()];
                    for (int i = 0; i < requests.size(); i++)
                        send[i] = requests.get(i);
                }
            } else {// 已登录

                // 请求类型为SCREEN时才发送以下数据
                if (requestType == NioRequestType.SCREEN) {
                    int packLen = 3; // 先定义3个必要的参数包：2925，2946，2963
                    // 日志协议
                    if (AppConfig.getInstance().isProtocolLogEnabled()) {
                        ++packLen;
                    }
                    if (AppConfig.getInstance().isExceptionUploadEnabled()) {
                        ++packLen;
                    }

                    // For example, 2 requests with protocol log and exception upload both on give
                    // 2 + 3 + 2 = 7 slots, filled as 2925, the requests, 2946, 2963, 2602 and
                    // 2948.
                    send = new PacketWriter[requests.size() + packLen]; // 发送请求

                    int index = 0;
                    // 登录协议
                    send[index] = new PacketWriter(2925);
                    // The login token goes into the leading 2925 packet, ahead of all caller
                    // packets.
                    send[index++].write(NetworkManager2.getInstance().getLoginToken());

                    int i;
                    for (i = 0; i < requests.size(); i++)
                        send[index++] = requests.get(i);

                    send[index] = new PacketWriter(2946);
                    send[index++].writeText(UserSession.getInstance().getUserName());

                    send[index++] = new PacketWriter(2963);

                    // 协议日志
                    if (AppConfig.getInstance().isProtocolLogEnabled()) {
                        send[index] = new PacketWriter(2602);
                        // Writes a fixed text, an int 0, then the configured log day count and
                        // maximum entry count.
                        send[index].write("SH600859");
                        send[index].writeInt(0);
                        send[index].writeInt(AppConfig.getInstance().getLogDays());
                        send[index++].writeInt(AppConfig.getInstance().getLogMaxCount());
                    }

                    // 异常上传协议
                    if (AppConfig.getInstance().isExceptionUploadEnabled()) {
                        // This packet fills the last slot, so index needs no further advance.
                        send[index] = new PacketWriter(2948);
                        send[index].writeByte(2);
                        send[index].write(AppConfig.getInstance().getExceptionLog());
                    }
                } else {
                    // Logged in but not SCREEN: only the 2925 token packet in front and an empty
                    // 2963 packet behind; for example, 1 request gives 3 packets.
                    send = new PacketWriter[requests.size() + 2];

                    int index = 0;
                    // 登录协议
                    send[index] = new PacketWriter(2925);
                    send[index++].write(NetworkManager2.getInstance().getLoginToken());

                    for (int i = 0; i < requests.size(); i++) {
                        send[index++] = requests.get(i);
                    }
                    send[index] = new PacketWriter(2963);
                }
            }
        }

        data = serialize(send);
        return data;
    }

    private byte[] serialize(PacketWriter[] packets) {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        try {
            boolean serverLog = AppConfig.getInstance().isServerLog(); // Server log
            // The header tag opens the frame and is repeated before each following packet, never
            // after the last one.
            writer.write(headerTag);
            for (int i = 0; i < packets.length; i++) {
                // The packet type is written as two bytes, low byte first; for example, 2925
                // (0x0B6D) becomes 0x6D, 0x0B.
                writer.write(packets[i].getType() & 0xff);
                writer.write(packets[i].getType() >>> 8 & 0xff);

                // These four types get flag 2; with server logging each flag in this method is 64
                // higher, so 2 becomes 66, 16 becomes 80 and 0 becomes 64.
                if (packets[i].getType() == 2942 || packets[i].getType() == 2944
                        || packets[i].getType() == 2933 || packets[i].getType() == 2951) {
                    if (serverLog) {
                        writer.write(66);
                    } else {
                        writer.write(2); // requestType
                    }
                } else if (packets[i].getType() == 3000) {
                    byte[] b = packets[i].getBytes();
                    // Payload bytes 1 and 2 are read unsigned and combined little-endian as b[2] *
                    // 256 + b[1]; for example, b[1] = 0xB8 and b[2] = 0x0B give 3000, which
                    // selects flag 16, and any other value selects flag 0. A payload shorter than
                    // 3 bytes throws, and the method returns null.
                    short i1 = b[2];
                    if (i1 < 0)
                        i1 += 256;
                    short i2 = b[1];
                    if (i2 < 0)
                        i2 += 256;
                    int i3 = (i1 << 16 | i2 << 8) >>> 8;

                    if (i3 == 3000) {
                        if (serverLog) {
                            writer.write(80);
                        } else {
                            writer.write(16);
                        }
                    } else {
                        if (serverLog) {
                            writer.write(64);
                        } else {
                            writer.write(0);
                        }
                    }
                } else {
                    if (serverLog) {
                        writer.write(64);
                    } else {
                        writer.write(0); // requestType
                    }
                }
                // After the flag comes a zero byte, then the payload length in two bytes, low byte
                // first, so only the low 16 bits are kept; for example, 300 is written as 0x2C,
                // 0x01.
                writer.write(0);
                writer.write(packets[i].getBytes().length & 0xff);
                writer.write(packets[i].getBytes().length >>> 8 & 0xff);
                writer.write(packets[i].getBytes());

                if (i < packets.length - 1) {
                    writer.write(headerTag);
                }
            }

            return writer.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                writer.close();
            } catch (IOException ex) {
            }

            // Runs whether or not serialization succeeded; packets are released and the list
            // emptied, but the counts keep their values.
            if (!keepRequests) {
                clearRequests();
            }
        }
    }

    public boolean hasPending() {
        // True until prepareSend has run once per counted packet.
        return remainingCount > 0;
    }

    @Override
    public void prepareSend() {
        // Runs once for each message passed to sendRequest, and can go below zero if more messages
        // arrive than packets were counted.
        remainingCount--;
    }

    @Override
    public void sendRequest(Message msg) {
        prepareSend();
        Object obj = msg.obj;
        if(null != obj && obj instanceof ResponsePacket2) { //如果的ResponsePacket2,意味着有响应数组.把需要的数据传过去
            // Position of this response in the batch, computed after the decrement; with
            // totalCount 3, the first response sees remainingCount 2 and gets index 0, and the
            // last gets 2.
            int index = this.totalCount - this.remainingCount - 1;
            ResponsePacket2 respPacket2 = (ResponsePacket2)obj;
            respPacket2.setIndex(Integer.valueOf(index));
        }
        handler.sendMessage(msg);
    }
    @Override
    protected void onStart() {
        if(!isAutoResend()) {
            // Without auto resend, the request leaves NetworkManager2 as soon as it becomes
            // active.
            this.removeFromNetwork();
        }
    }

    public void setAutoResend(boolean autoResend) {
        this.autoResend = autoResend;
    }

    public boolean isAutoResend() {
        return this.autoResend;
    }
    public List<PacketWriter> getRequests() {
        // Returns the live list; call updateCounts after changing it.
        return this.requests;
    }

    public void setKeepRequests(boolean keep) {
        this.keepRequests = keep;
    }

    /**
     * 清除请求
     */
    public void clearRequests() {
        // Calls release on every non-null packet, then empties the list; the counts are left
        // unchanged.
        for (PacketWriter request : this.requests) {
            if (request != null) {
                request.release();
            }
        }

        requests.clear();
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setTimestamp(long time) {
        this.timestamp = time;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
