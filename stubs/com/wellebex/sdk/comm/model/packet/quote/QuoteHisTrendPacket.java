package com.wellebex.sdk.comm.model.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuoteTrendPacket;

/**
 * Stand-in for the broker SDK's QuoteHisTrendPacket, written from its callers: minute line of an earlier day.
 * See QuotePacket for the record getters.
 */
public class QuoteHisTrendPacket extends QuoteTrendPacket {

    public QuoteHisTrendPacket() {
        super();
    }

    public QuoteHisTrendPacket(byte[] data) {
        super(data);
    }

public void setDate(String date) {
        setInfoByParam("date", date);
    }

}
