package com.wellebex.sdk.common.packet.quote.data;

import com.wellebex.sdk.comm.model.packet.quote.QuoteHisTrendPacket;

/**
 * Stand-in for the broker SDK's HisTrendPacket, written from its callers: minute line of an earlier day.
 * See QuotePacket for the record getters.
 */
public class HisTrendPacket extends QuoteHisTrendPacket {

    public HisTrendPacket() {
        super();
    }

    public HisTrendPacket(byte[] data) {
        super(data);
    }

}
