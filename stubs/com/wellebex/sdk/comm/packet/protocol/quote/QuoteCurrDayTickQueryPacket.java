package com.wellebex.sdk.comm.packet.protocol.quote;

/**
 * Stand-in for the broker SDK's QuoteCurrDayTickQueryPacket, written from its callers: today's ticks.
 * See QuotePacket for the record getters.
 */
public class QuoteCurrDayTickQueryPacket extends QuoteLimitTickPacket {

    public QuoteCurrDayTickQueryPacket() {
        super();
    }

    public QuoteCurrDayTickQueryPacket(byte[] data) {
        super(data);
    }

}
