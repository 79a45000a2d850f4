package com.wellebex.sdk.core.packet.biz.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditDebtQuery: credit debt change flow query (112/728, as both callers read it).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditDebtQuery extends TradeQuery {

    public static final int FUNCTION_ID = 728;

    public CreditDebtQuery() {
        super(112, FUNCTION_ID);
    }
}
