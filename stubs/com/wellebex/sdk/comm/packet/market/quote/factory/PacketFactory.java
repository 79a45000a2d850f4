package com.wellebex.sdk.comm.packet.market.quote.factory;

import com.wellebex.armo.sdk.common.packet.quote.factory.QuotePacketFactory;
import com.wellebex.sdk.core.model.packet.base.BasePacket;

/**
 * Stand-in for the broker SDK's packet factory, written from its callers: rebuilds a reply in wire
 * form as its packet class (see QuotePacketFactory).
 */
public class PacketFactory {

    public static BasePacket createPacket(byte[] data) {
        return QuotePacketFactory.createPacket(data);
    }
}
