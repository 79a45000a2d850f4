/*
 * Holds the string fields of per-packet statistics: the sending user ID, protocol, sub-protocol, a
 * type and a time. Getters and setters read and write them directly, and subProtocol starts as "0"
 * unless the two-argument constructor replaces it.
 */
package com.android.dzhlibjar.network.packet;

public class UserPacketStatistic {

    private String telid;//发送包所用的用户ID
    private String protocol;//协议号
    private String subProtocol = "0";//子协议，默认0
    private String type;

    private String time;

    public UserPacketStatistic() {
    }

    /**
     * Passing null as subProtocol replaces the "0" default.
     */
    public UserPacketStatistic(String protocol, String subProtocol) {
        this.protocol = protocol;
        this.subProtocol = subProtocol;
    }

    /**
     * Copies only telid, protocol and subProtocol, so type and time are null in the copy until
     * they are set on it.
     */
    public UserPacketStatistic copy() {
        UserPacketStatistic newObj = new UserPacketStatistic();
        newObj.telid = this.telid;
        newObj.protocol = this.protocol;
        newObj.subProtocol = this.subProtocol;
        return newObj;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setTelid(String telid) {
        this.telid = telid;
    }

    public String getTelid() {
        return telid;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setSubProtocol(String subProtocol) {
        this.subProtocol = subProtocol;
    }

    public String getSubProtocol() {
        return subProtocol;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
