package com.wellebex.armo.sdk.common.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RealTimeDetailPacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RealTimeDetailPacket extends QuoteRealTimePacket {

    public RealTimeDetailPacket() {
        super();
    }

    public RealTimeDetailPacket(byte[] data) {
        super(data);
    }

}
