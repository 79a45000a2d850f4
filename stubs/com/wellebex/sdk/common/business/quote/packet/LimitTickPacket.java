package com.wellebex.sdk.common.business.quote.packet;

import com.wellebex.sdk.comm.packet.protocol.quote.QuoteLimitTickPacket;

/**
 * Stand-in for the broker SDK's LimitTickPacket, written from its callers: today's ticks.
 * See QuotePacket for the record getters.
 */
public class LimitTickPacket extends QuoteLimitTickPacket {

    public LimitTickPacket() {
        super();
    }

    public LimitTickPacket(byte[] data) {
        super(data);
    }

}
