package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionContractQuery: convention contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionContractQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9019;

    public ConventionContractQuery() {
        super(112, FUNCTION_ID);
    }
}
