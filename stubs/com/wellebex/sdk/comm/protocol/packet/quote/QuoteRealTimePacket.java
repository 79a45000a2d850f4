package com.wellebex.sdk.comm.protocol.packet.quote;

import com.wellebex.sdk.model.CodeInfo;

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


    /** The record of this code as real-time data (prices scaled by 1000), or null when absent. */
    public com.wellebex.sdk.data.realtime.RealTimeData getRealTimeData(CodeInfo codeInfo) {
        return matchesCode(codeInfo) ? new com.wellebex.sdk.data.realtime.RealTimeData(getNewPrice()) : null;
    }

    /** The record of this code as real-time info (prices scaled by 1000), or null when absent. */
    public com.wellebex.core.model.quote.RealTimeInfo getRealTimeInfo(CodeInfo codeInfo) {
        return matchesCode(codeInfo) ? new com.wellebex.core.model.quote.RealTimeInfo(getNewPrice()) : null;
    }
}
