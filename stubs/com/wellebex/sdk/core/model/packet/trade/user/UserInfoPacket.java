package com.wellebex.sdk.core.model.packet.trade.user;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's UserInfoPacket, written from its callers: customer information (mobile, address, id, e-mail).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class UserInfoPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 415;

    public UserInfoPacket() {
        super(FUNCTION_ID);
    }

    public UserInfoPacket(byte[] data) {
        super(data);
    }

    public String getMobileTel() {
        return getInfoByParam("mobile_tel");
    }

    public String getAddress() {
        return getInfoByParam("address");
    }

    public String getIdKind() {
        return getInfoByParam("id_kind");
    }

    public String getIdNo() {
        return getInfoByParam("id_no");
    }

    public String getClientName() {
        return getInfoByParam("client_name");
    }

    public String getZipCode() {
        return getInfoByParam("zip_code");
    }

    public String getEmail() {
        return getInfoByParam("email");
    }

    public String getAccountFlag() {
        return getInfoByParam("account_flag");
    }
}
