package com.wellebex.sdk.common.business.quote.packet;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's BaseTrendPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class BaseTrendPacket extends QuoteTrendPacket {

    public BaseTrendPacket() {
        super();
    }

    public BaseTrendPacket(byte[] data) {
        super(data);
    }

}
