package com.wellebex.sdk.comm.packet.data.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's QuoteRtdAutoPacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class QuoteRtdAutoPacket extends QuoteRealTimePacket {

    public QuoteRtdAutoPacket() {
        super();
    }

    public QuoteRtdAutoPacket(byte[] data) {
        super(data);
    }

}
