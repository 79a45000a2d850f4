package com.wellebex.sdk.comm.packet.biz.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's QuoteMinuteTrendPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class QuoteMinuteTrendPacket extends QuoteTrendPacket {

    public QuoteMinuteTrendPacket() {
        super();
    }

    public QuoteMinuteTrendPacket(byte[] data) {
        super(data);
    }

}
