package com.wellebex.sdk.comm.biz.packet.trade.client;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's ClientInfoQueryPacket, written from its callers: customer information reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class ClientInfoQueryPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 415;

    public ClientInfoQueryPacket() {
        super(FUNCTION_ID);
    }

    public ClientInfoQueryPacket(byte[] data) {
        super(data);
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getIdNo() {
        return getInfoByParam("id_no");
    }

    public String getMobileTelephone() {
        return getInfoByParam("mobile_telephone");
    }

    public String getPhoneCode() {
        return getInfoByParam("phone_code");
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public String getZipcode() {
        return getInfoByParam("zipcode");
    }

    public String getAddress() {
        return getInfoByParam("address");
    }

    public String getCity() {
        return getInfoByParam("city");
    }

    public String getClientStatus() {
        return getInfoByParam("client_status");
    }

    public String getClientType() {
        return getInfoByParam("client_type");
    }

    public String getEmail() {
        return getInfoByParam("email");
    }

    public String getIdKind() {
        return getInfoByParam("id_kind");
    }

    public String getNationality() {
        return getInfoByParam("nationality");
    }

    public String getOpenDate() {
        return getInfoByParam("open_date");
    }

    public String getProvince() {
        return getInfoByParam("province");
    }

    public String getRemark() {
        return getInfoByParam("remark");
    }

    public String getSection() {
        return getInfoByParam("section");
    }

    public String getSessionNum() {
        return getInfoByParam("session_num");
    }

    public String getUserData() {
        return getInfoByParam("user_data");
    }
}
