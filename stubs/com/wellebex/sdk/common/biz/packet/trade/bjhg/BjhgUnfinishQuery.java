package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgUnfinishQuery: repurchase unfinished contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgUnfinishQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28520;

    public BjhgUnfinishQuery() {
        super(FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
