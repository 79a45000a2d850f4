package com.wellebex.sdk.comm.packet.market.quote;

/**
 * Stand-in for the broker SDK's QuoteLeadTrendPacket, written from its callers: lead line of an index (minute line of its leading stocks).
 * See QuotePacket for the record getters.
 */
public class QuoteLeadTrendPacket extends QuoteTrendPacket implements com.wellebex.sdk.packet.quote.data.trend.LeadTrendData, com.wellebex.sdk.protocol.model.packet.quote.QuoteLeadTrendData {

    public static final int FUNCTION_ID = 1794;

    public QuoteLeadTrendPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteLeadTrendPacket(byte[] data) {
        super(data);
    }

}
