package com.wellebex.sdk.core.packet.biz.trade.finance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FinanceSecuTradeEntrustQuery: OTC equity trade entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FinanceSecuTradeEntrustQuery extends TradeQuery {

    public static final int FUNCTION_ID = 10430;

    public FinanceSecuTradeEntrustQuery() {
        super(FUNCTION_ID);
    }
}
