package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuTradeDealQuery: OTC equity trade deal query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuTradeDealQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10432;

    public FinanceSecuTradeDealQuery() {
        super(FUNCTION_ID);
    }
}
