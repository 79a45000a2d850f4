package com.wellebex.sdk.packet.protocol.market.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RealtimePacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RealtimePacket extends QuoteRealTimePacket {

    public RealtimePacket() {
        super();
    }

    public RealtimePacket(byte[] data) {
        super(data);
    }

}
