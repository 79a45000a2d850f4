package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkAmountQueryPacket: HK connect amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkAmountQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 392;

    public HkAmountQueryPacket() {
        super(FUNCTION_ID);
    }
}
