package com.wellebex.sdk.net.protocol.quote.packet;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's RtdAutoPacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class RtdAutoPacket extends QuoteRealTimePacket {

    public RtdAutoPacket() {
        super();
    }

    public RtdAutoPacket(byte[] data) {
        super(data);
    }

}
