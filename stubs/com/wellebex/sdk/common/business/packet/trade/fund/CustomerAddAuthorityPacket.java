package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CustomerAddAuthorityPacket: adds a right (e.g. the signed
 * agreement tag) to the customer's rights.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CustomerAddAuthorityPacket extends TradeQuery {

    public static final int FUNCTION_ID = 207;

    public CustomerAddAuthorityPacket() {
        super(FUNCTION_ID);
    }

    public CustomerAddAuthorityPacket(byte[] data) {
        super(data);
    }

    public void setAuthority(String value) {
        setInfoByParam("en_client_rights", value);
    }

    public String getErrorNum() {
        return getErrorNo();
    }
}
