package com.wellebex.armo.sdk.core.packet.trade;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CreditFinanceQueryPacket: credit finance object query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CreditFinanceQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 715;

    public CreditFinanceQueryPacket() {
        super(112, FUNCTION_ID);
    }
}
