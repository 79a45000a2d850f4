package com.wellebex.core.net.protocol.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RealTimeSimplePacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RealTimeSimplePacket extends QuoteRealTimePacket {

    public RealTimeSimplePacket() {
        super();
    }

    public RealTimeSimplePacket(byte[] data) {
        super(data);
    }

}
