package com.wellebex.sdk.comm.model.packet.quote;

/**
 * Stand-in for the broker SDK's QuoteKlinePacketEx, written from its callers: daily bars.
 * See QuotePacket for the record getters.
 */
public class QuoteKlinePacketEx extends QuoteKlinePacket {

    public QuoteKlinePacketEx() {
        super();
    }

    public QuoteKlinePacketEx(byte[] data) {
        super(data);
    }

}
