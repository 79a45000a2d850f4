package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanTodayDealQuery: refinance loan today deal query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanTodayDealQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9058;

    public RefinanceLoanTodayDealQuery() {
        super(112, FUNCTION_ID);
    }
}
