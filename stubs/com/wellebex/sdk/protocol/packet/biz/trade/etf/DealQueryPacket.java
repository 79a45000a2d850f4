package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ETF DealQueryPacket: today's ETF deals (its rows as a query reply).
 */
public class DealQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6308;

    public DealQueryPacket() {
        super(FUNCTION_ID);
    }

    public DealQueryPacket(byte[] data) {
        super(data);
    }
}
