package com.wellebex.armo.sdk.packet.trade.stock.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgQueryPacket: repurchase contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7721;

    public BjhgQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
