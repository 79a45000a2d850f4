package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginFundQuery: special margin fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginFundQuery extends TradeQuery {

    public static final int FUNCTION_ID = 740;

    public MarginFundQuery() {
        super(112, FUNCTION_ID);
    }
}
