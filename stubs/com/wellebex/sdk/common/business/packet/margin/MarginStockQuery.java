package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginStockQuery: special margin stock query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginStockQuery extends TradeQuery {

    public static final int FUNCTION_ID = 741;

    public MarginStockQuery() {
        super(112, FUNCTION_ID);
    }
}
