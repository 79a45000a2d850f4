package com.wellebex.sdk.net.body.quote.packet.parser;

import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's quote reply parser, written from its callers (see
 * QuotePacketFactory).
 */
public class PacketParser {

    public static QuotePacket parse(byte[] data) {
        return QuotePacketFactory.createPacket(data);
    }
}
