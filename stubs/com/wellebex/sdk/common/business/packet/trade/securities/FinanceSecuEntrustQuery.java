package com.wellebex.sdk.common.business.packet.trade.securities;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuEntrustQuery: OTC equity entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10414;

    public FinanceSecuEntrustQuery() {
        super(FUNCTION_ID);
    }
}
