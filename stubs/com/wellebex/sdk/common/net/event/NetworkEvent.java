package com.wellebex.sdk.common.net.event;

import com.wellebex.a.c.c.c.a_2;
import com.wellebex.armo.sdk.interfaces.c.a;
import com.wellebex.armo.sdk.interfaces.net.NetEvent;
import com.wellebex.sdk.core.comm.event.ResponseEvent;
import com.wellebex.sdk.network.packet.event.CommonEvent;
import com.wellebex.sdk.core.net.event.INetworkEvent;
import com.wellebex.sdk.core.packet.table.TablePacket;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the broker SDK's network event, written from its callers. One object goes each way:
 * as a request envelope (setPacket / addParam, made by NetEventFactory) and as the reply handed to
 * the app's Handler (Message.obj) or callback, carrying the reply packet in wire form.
 */
public class NetworkEvent implements INetworkEvent, a, a_2, NetEvent, ResponseEvent, CommonEvent {

    private int functionId;
    private int subSystemNo;
    private int eventId;
    private int returnCode;
    private String errorNo = "0";
    private String errorInfo = "";
    private byte[] messageBody;
    private long startTime;
    private long endTime;
    private String serverUrl;
    private String loginToken;
    private TablePacket packet;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public NetworkEvent() {
    }

    /** A reply event made from the reply packet's wire form. */
    public static NetworkEvent fromReply(int eventId, byte[] body) {
        NetworkEvent ev = new NetworkEvent();
        ev.eventId = eventId;
        ev.messageBody = body;
        TablePacket p = new TablePacket(body);
        ev.functionId = p.getFunctionId();
        ev.subSystemNo = p.getSubSystemNo();
        ev.errorNo = p.getErrorNo() == null ? "0" : p.getErrorNo();
        ev.errorInfo = p.getErrorInfo() == null ? "" : p.getErrorInfo();
        ev.returnCode = "0".equals(ev.errorNo) ? 0 : 1;
        ev.loginToken = p.getSessionId();
        return ev;
    }

    /** A failure event for a request that got no reply (no connection, timeout). */
    public static NetworkEvent failure(int eventId, int functionId, String info) {
        NetworkEvent ev = new NetworkEvent();
        ev.eventId = eventId;
        ev.functionId = functionId;
        ev.returnCode = -1;
        ev.errorNo = "-1";
        ev.errorInfo = info;
        return ev;
    }

    // ---- reply ----

    @Override
    public int getFunctionId() {
        return functionId;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public int getSubSystemNo() {
        return subSystemNo;
    }

    @Override
    public byte[] getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody;
    }

    @Override
    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    @Override
    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }

    @Override
    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setTimes(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /** Address (host:port) of the site that answered. */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /** Session token the server handed out with a login reply, else null. */
    public String getLoginToken() {
        return loginToken;
    }

    /** A field of the reply packet by name, or null. */
    @Override
    public String getEventData(String key) {
        return messageBody == null ? null : new TablePacket(messageBody).getInfoByParam(key);
    }

    // ---- request envelope ----

    public void setPacket(TablePacket packet) {
        this.packet = packet;
        if (packet != null) {
            functionId = packet.getFunctionId();
            subSystemNo = packet.getSubSystemNo();
        }
    }

    public TablePacket getPacket() {
        return packet;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    // ---- short names (interface a) ----

    @Override
    public String b() {
        return getErrorInfo();
    }

    @Override
    public int c() {
        return getReturnCode();
    }

    @Override
    public String d() {
        return getErrorNo();
    }

    @Override
    public int f() {
        return getFunctionId();
    }

    @Override
    public byte[] g() {
        return getMessageBody();
    }

    @Override
    public String toString() {
        return "NetworkEvent[function=" + functionId + ", id=" + eventId + ", return=" + returnCode
                + ", errorNo=" + errorNo + ", info=" + errorInfo + "]";
    }
}
