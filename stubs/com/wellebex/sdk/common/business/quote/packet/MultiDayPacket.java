package com.wellebex.sdk.common.business.quote.packet;

import com.wellebex.sdk.comm.packet.biz.quote.QuoteMultiDayTrendPacket;

/**
 * Stand-in for the broker SDK's MultiDayPacket, written from its callers: minute lines of several days.
 * See QuotePacket for the record getters.
 */
public class MultiDayPacket extends QuoteMultiDayTrendPacket {

    public MultiDayPacket() {
        super();
    }

    public MultiDayPacket(byte[] data) {
        super(data);
    }

}
