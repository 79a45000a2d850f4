package com.wellebex.armo.sdk.model.trade.request;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginCreditStockQuery: credit stock query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginCreditStockQuery extends TradeQuery {

    public static final int FUNCTION_ID = 716;

    public MarginCreditStockQuery() {
        super(112, FUNCTION_ID);
    }
}
