package com.wellebex.sdk.comm.model.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's QuoteFenshiPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class QuoteFenshiPacket extends QuoteTrendPacket {

    public QuoteFenshiPacket() {
        super();
    }

    public QuoteFenshiPacket(byte[] data) {
        super(data);
    }

}
