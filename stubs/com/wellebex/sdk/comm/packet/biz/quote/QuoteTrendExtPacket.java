package com.wellebex.sdk.comm.packet.biz.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's QuoteTrendExtPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class QuoteTrendExtPacket extends QuoteTrendPacket {

    public QuoteTrendExtPacket() {
        super();
    }

    public QuoteTrendExtPacket(byte[] data) {
        super(data);
    }

}
