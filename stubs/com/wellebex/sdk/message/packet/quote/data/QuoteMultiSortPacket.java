package com.wellebex.sdk.message.packet.quote.data;

import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;

/**
 * Stand-in for the broker SDK's QuoteMultiSortPacket, written from its callers: a market ranking.
 * See QuotePacket for the record getters.
 */
public class QuoteMultiSortPacket extends MacsSortPacket {

    public QuoteMultiSortPacket() {
        super();
    }

    public QuoteMultiSortPacket(byte[] data) {
        super(data);
    }

}
