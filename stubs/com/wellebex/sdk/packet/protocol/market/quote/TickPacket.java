package com.wellebex.sdk.packet.protocol.market.quote;

import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;

/**
 * Stand-in for the broker SDK's TickPacket, written from its callers: today's ticks.
 * See QuotePacket for the record getters.
 */
public class TickPacket extends QuoteLimitTickPacket {

    public TickPacket() {
        super();
    }

    public TickPacket(byte[] data) {
        super(data);
    }

}
