package com.wellebex.sdk.message.packet.quote.data;

import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;

/**
 * Stand-in for the broker SDK's QuoteMacsSortPacket, written from its callers: a market ranking.
 * See QuotePacket for the record getters.
 */
public class QuoteMacsSortPacket extends MacsSortPacket {

    public QuoteMacsSortPacket() {
        super();
    }

    public QuoteMacsSortPacket(byte[] data) {
        super(data);
    }

}
