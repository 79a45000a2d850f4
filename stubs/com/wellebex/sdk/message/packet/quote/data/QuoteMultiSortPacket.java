package com.wellebex.sdk.message.packet.quote.data;


/**
 * Stand-in for the broker SDK's QuoteMultiSortPacket, written from its callers: a market ranking.
 * See QuotePacket for the record getters.
 */
public class QuoteMultiSortPacket extends QuoteMacsSortPacket {

    public QuoteMultiSortPacket() {
        super();
    }

    public QuoteMultiSortPacket(byte[] data) {
        super(data);
    }

}
