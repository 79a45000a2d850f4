package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundMonetaryReturnsPacket: money fund returns query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundMonetaryReturnsPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28530;

    public FundMonetaryReturnsPacket() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
