package com.wellebex.sdk.common.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditStocksQuery: credit stock (short-sell) query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditStocksQuery extends TradeQuery {

    public static final int FUNCTION_ID = 722;

    public CreditStocksQuery() {
        super(112, FUNCTION_ID);
    }
}
