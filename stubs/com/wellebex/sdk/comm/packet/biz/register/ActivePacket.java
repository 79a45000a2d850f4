package com.wellebex.sdk.comm.packet.biz.register;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's ActivePacket, written from its callers: device activation by mobile and verify code; the reply gives the user certificate.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class ActivePacket extends BizPacket {

    public static final int FUNCTION_ID = 210;

    public ActivePacket() {
        super(203, FUNCTION_ID);
    }

    public ActivePacket(byte[] data) {
        super(data);
    }

    public String getUserCert() {
        return getInfoByParam("user_cert");
    }

    public void setActiveType(long value) {
        setInfoByParam("active_type", String.valueOf(value));
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setImei(String value) {
        setInfoByParam("imei", value);
    }

    public void setImsi(String value) {
        setInfoByParam("imsi", value);
    }

    public void setPlatform(String value) {
        setInfoByParam("platform", value);
    }

    public void setEntrustWay(String value) {
        setInfoByParam("entrust_way", value);
    }

    public String getMobile() {
        return getInfoByParam("mobile");
    }

    public void setVerifyCode(String value) {
        setInfoByParam("verify_code", value);
    }

    public void setVerifyFlag(String value) {
        setInfoByParam("verify_flag", value);
    }
}
