package com.wellebex.sdk.common.biz.packet.trade.strait;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StraitWithdrawPacket: strait entrust withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class StraitWithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1005;

    public StraitWithdrawPacket() {
        super(FUNCTION_ID);
        // the strait side of the futures interface (the same function ids as the futures pages)
        setInfoByParam("market_type", "strait");
    }

    public StraitWithdrawPacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }
}
