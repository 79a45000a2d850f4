package com.wellebex.sdk.common.biz.packet.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitBalanceQueryPacket: strait fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitBalanceQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1508;

    public StraitBalanceQueryPacket(byte[] data) {
        super(data);
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }
}
