package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashQuery: cash (bjhg) order query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28512;

    public CashQuery() {
        super(FUNCTION_ID);
    }
}
