package com.wellebex.sdk.net.protocol.packet.system;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's RegisterPacket, written from its callers: device registration (imei, imsi, phone, certificate).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class RegisterPacket extends BizPacket {

    public static final int FUNCTION_ID = 210;

    public RegisterPacket() {
        super(203, FUNCTION_ID);
    }

    public RegisterPacket(byte[] data) {
        super(data);
    }

    public void setImei(String value) {
        setInfoByParam("imei", value);
    }

    public void setImsi(String value) {
        setInfoByParam("imsi", value);
    }

    public void setCert(String value) {
        setInfoByParam("cert", value);
    }

    public void setPhoneNumber(String value) {
        setInfoByParam("phone_number", value);
    }

    public void setRegisterType(String value) {
        setInfoByParam("register_type", value);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public void setClientVersion(String value) {
        setInfoByParam("client_version", value);
    }

    public void setMobile(String value) {
        setInfoByParam("mobile", value);
    }

    public void setRequestType(long value) {
        setInfoByParam("request_type", String.valueOf(value));
    }

    public void setPlatform(String value) {
        setInfoByParam("platform", value);
    }

    public void setAppCode(String value) {
        setInfoByParam("app_code", value);
    }

    public void setRecommendCode(String value) {
        setInfoByParam("recommend_code", value);
    }

    public void setPhone(String value) {
        setInfoByParam("phone", value);
    }

    public void setType(long value) {
        setInfoByParam("type", String.valueOf(value));
    }

    public void setSource(String value) {
        setInfoByParam("source", value);
    }

    public void setVersion(String value) {
        setInfoByParam("version", value);
    }
}
