package com.wellebex.armo.sdk.common.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RealTimePacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RealTimePacket extends QuoteRealTimePacket {

    public RealTimePacket() {
        super();
    }

    public RealTimePacket(byte[] data) {
        super(data);
    }

}
