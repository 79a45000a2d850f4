package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceConventionContractQuery: special margin convention contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceConventionContractQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9019;

    public RefinanceConventionContractQuery() {
        super(112, FUNCTION_ID);
    }
}
