package com.wellebex.sdk.common.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's GuaranteeObjectQuery: guarantee object query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class GuaranteeObjectQuery extends TradeQuery {

    public static final int FUNCTION_ID = 714;

    public GuaranteeObjectQuery() {
        super(112, FUNCTION_ID);
    }
}
