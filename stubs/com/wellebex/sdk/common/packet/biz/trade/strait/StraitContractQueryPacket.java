package com.wellebex.sdk.common.packet.biz.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitContractQueryPacket: strait contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitContractQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1510;

    public StraitContractQueryPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitContractQueryPacket(byte[] data) {
        super(data);
    }

    public void setAccount(String value) {
        setInfoByParam("fund_account", value);
    }
}
