package com.wellebex.sdk.comm.protocol.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's QuoteRealTimePacket, written from its callers: real-time quote of one or more codes (one record per code).
 * See QuotePacket for the record getters.
 */
public class QuoteRealTimePacket extends QuotePacket {

    public static final int FUNCTION_ID = 513;

    public QuoteRealTimePacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteRealTimePacket(byte[] data) {
        super(data);
    }

}
