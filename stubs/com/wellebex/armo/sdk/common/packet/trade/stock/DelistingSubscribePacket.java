package com.wellebex.armo.sdk.common.packet.trade.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's DelistingSubscribePacket: delisting risk agreement sign.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class DelistingSubscribePacket extends TradeQuery {

    public static final int FUNCTION_ID = 262;

    public DelistingSubscribePacket() {
        super(FUNCTION_ID);
    }

    public DelistingSubscribePacket(byte[] data) {
        super(data);
    }

    public void setSignData(String value) {
        setInfoByParam("account_info", value);
    }

    public String getSignStatus() {
        return getInfoByParam("sign_status");
    }

    public String getSignInfo() {
        return getInfoByParam("sign_info");
    }
}
