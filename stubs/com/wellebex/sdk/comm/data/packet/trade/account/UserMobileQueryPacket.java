package com.wellebex.sdk.comm.data.packet.trade.account;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's UserMobileQueryPacket, written from its callers: reply with the customer's mobile and id type.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class UserMobileQueryPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 710001;

    public UserMobileQueryPacket() {
        super(FUNCTION_ID);
    }

    public UserMobileQueryPacket(byte[] data) {
        super(data);
    }

    public String getMobile() {
        return getInfoByParam("mobile");
    }

    public String getIdType() {
        return getInfoByParam("id_type");
    }
}
