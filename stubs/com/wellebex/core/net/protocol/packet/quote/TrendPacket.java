package com.wellebex.core.net.protocol.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's TrendPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class TrendPacket extends QuoteTrendPacket {

    public TrendPacket() {
        super();
    }

    public TrendPacket(byte[] data) {
        super(data);
    }

}
