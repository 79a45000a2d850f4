package com.wellebex.armo.sdk.common.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundBuyablePacket: monetary fund buyable amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundBuyablePacket extends TradeQuery {

    public static final int FUNCTION_ID = 301;

    public FundBuyablePacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
