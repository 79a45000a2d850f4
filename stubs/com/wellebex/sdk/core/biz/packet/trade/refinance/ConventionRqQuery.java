package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionRqQuery: convention short-sell entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionRqQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9012;

    public ConventionRqQuery() {
        super(112, FUNCTION_ID);
    }
}
