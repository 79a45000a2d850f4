package com.wellebex.comm.protocol.packet.common.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsRegOrActivePacket, written from its callers: registration or activation of the app (mobile, certificate, device).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MacsRegOrActivePacket extends BizPacket {

    public static final int FUNCTION_ID = 3050;

    public MacsRegOrActivePacket() {
        super(203, FUNCTION_ID);
    }

    public MacsRegOrActivePacket(byte[] data) {
        super(data);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setRegisterType(long value) {
        setInfoByParam("register_type", String.valueOf(value));
    }

    public void setCert(String value) {
        setInfoByParam("cert", value);
    }

    public void setAppType(String value) {
        setInfoByParam("app_type", value);
    }

    public void setClientVersion(String value) {
        setInfoByParam("client_version", value);
    }

    public void setImei(String value) {
        setInfoByParam("imei", value);
    }

    public void setImsi(String value) {
        setInfoByParam("imsi", value);
    }
}
