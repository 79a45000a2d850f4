package com.wellebex.sdk.common.busi.info.packet;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's UserVerifyPacket, written from its callers: info service user check (account, password, client id, service): user level.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class UserVerifyPacket extends BizPacket {

    public static final int FUNCTION_ID = 710106;

    public UserVerifyPacket() {
        super(202, FUNCTION_ID);
    }

    public UserVerifyPacket(byte[] data) {
        super(data);
    }

    public void setAccount(String value) {
        setInfoByParam("account", value);
    }

    public void setPassword(String value) {
        setInfoByParam("password", value);
    }

    public void setClientId(String value) {
        setInfoByParam("client_id", value);
    }

    public void setServiceNo(String value) {
        setInfoByParam("service_no", value);
    }

    public String getUserLevel() {
        return getInfoByParam("user_level");
    }
}
