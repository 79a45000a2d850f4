package com.wellebex.sdk.net.protocol.packet.quote;

import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;

/**
 * Stand-in for the broker SDK's MacsSortDetailPacket, written from its callers: a market ranking.
 * See QuotePacket for the record getters.
 */
public class MacsSortDetailPacket extends MacsSortPacket {

    public MacsSortDetailPacket() {
        super();
    }

    public MacsSortDetailPacket(byte[] data) {
        super(data);
    }

}
