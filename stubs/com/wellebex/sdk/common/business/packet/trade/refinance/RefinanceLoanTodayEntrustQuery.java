package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanTodayEntrustQuery: refinance loan today entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanTodayEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9057;

    public RefinanceLoanTodayEntrustQuery() {
        super(112, FUNCTION_ID);
    }
}
