package com.wellebex.sdk.common.business.quote.packet;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's MinutePacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class MinutePacket extends QuoteTrendPacket {

    public MinutePacket() {
        super();
    }

    public MinutePacket(byte[] data) {
        super(data);
    }

}
