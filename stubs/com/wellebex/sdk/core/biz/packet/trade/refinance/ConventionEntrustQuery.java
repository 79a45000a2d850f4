package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionEntrustQuery: convention entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9018;

    public ConventionEntrustQuery() {
        super(112, FUNCTION_ID);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }
}
