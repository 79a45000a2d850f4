package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgEntrustQuery: repurchase entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28519;

    public BjhgEntrustQuery() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
