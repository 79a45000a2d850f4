package com.wellebex.sdk.comm.packet.biz.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's QuoteMultiDayTrendPacket, written from its callers: minute lines of several days.
 * See QuotePacket for the record getters.
 */
public class QuoteMultiDayTrendPacket extends QuoteTrendPacket implements com.wellebex.sdk.packet.quote.data.trend.LeadTrendData, com.wellebex.sdk.protocol.model.packet.quote.QuoteMultiDayTrendData {

    public QuoteMultiDayTrendPacket() {
        super();
    }

    public QuoteMultiDayTrendPacket(byte[] data) {
        super(data);
    }

}
