package com.wellebex.sdk.net.packet.macs.quote;

import com.wellebex.sdk.net.packet.quote.macs.MacsSortPacket;

/**
 * Stand-in for the broker SDK's MacsSortPacketExt, written from its callers: a market ranking.
 * See QuotePacket for the record getters.
 */
public class MacsSortPacketExt extends MacsSortPacket {

    public MacsSortPacketExt() {
        super();
    }

    public MacsSortPacketExt(byte[] data) {
        super(data);
    }

}
