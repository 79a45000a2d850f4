package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundMonetaryRedQueryPacket: money fund redeem query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundMonetaryRedQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28528;

    public FundMonetaryRedQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public void setQueryMode(String value) {
        setInfoByParam("query_mode", value);
    }
}
