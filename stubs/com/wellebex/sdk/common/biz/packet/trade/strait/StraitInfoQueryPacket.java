package com.wellebex.sdk.common.biz.packet.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitInfoQueryPacket: strait contract info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitInfoQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1510;

    public StraitInfoQueryPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitInfoQueryPacket(byte[] data) {
        super(data);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }
}
