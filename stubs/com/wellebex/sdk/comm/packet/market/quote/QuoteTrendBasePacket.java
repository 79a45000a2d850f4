package com.wellebex.sdk.comm.packet.market.quote;

/**
 * Stand-in for the broker SDK's QuoteTrendBasePacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class QuoteTrendBasePacket extends QuoteTrendPacket {

    public QuoteTrendBasePacket() {
        super();
    }

    public QuoteTrendBasePacket(byte[] data) {
        super(data);
    }

}
