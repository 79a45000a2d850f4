package com.wellebex.sdk.quote.net.packet.realtime;

import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;

/**
 * Stand-in for the broker SDK's TickDataPacket, written from its callers: today's ticks.
 * See QuotePacket for the record getters.
 */
public class TickDataPacket extends QuoteLimitTickPacket {

    public TickDataPacket() {
        super();
    }

    public TickDataPacket(byte[] data) {
        super(data);
    }

}
