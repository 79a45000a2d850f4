package com.wellebex.sdk.comm.packet.market.quote;

/**
 * Stand-in for the broker SDK's MinuteTrendPacket, written from its callers: minute line.
 * See QuotePacket for the record getters.
 */
public class MinuteTrendPacket extends QuoteTrendPacket {

    public MinuteTrendPacket() {
        super();
    }

    public MinuteTrendPacket(byte[] data) {
        super(data);
    }

}
