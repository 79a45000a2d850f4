package com.wellebex.sdk.comm.packet.market.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RealTimeLegacyPacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RealTimeLegacyPacket extends QuoteRealTimePacket {

    public RealTimeLegacyPacket() {
        super();
    }

    public RealTimeLegacyPacket(byte[] data) {
        super(data);
    }

}
