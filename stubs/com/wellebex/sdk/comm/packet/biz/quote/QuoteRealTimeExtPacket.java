package com.wellebex.sdk.comm.packet.biz.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's QuoteRealTimeExtPacket, written from its callers: real-time quote.
 * See QuotePacket for the record getters.
 */
public class QuoteRealTimeExtPacket extends QuoteRealTimePacket {

    public QuoteRealTimeExtPacket() {
        super();
    }

    public QuoteRealTimeExtPacket(byte[] data) {
        super(data);
    }

}
