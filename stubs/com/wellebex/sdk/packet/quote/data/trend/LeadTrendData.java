package com.wellebex.sdk.packet.quote.data.trend;

/**
 * Stand-in for the broker SDK's lead-line data view of an index, written from its callers: minute
 * points with a lead value each (see QuoteTrendData).
 */
public interface LeadTrendData extends QuoteTrendData {

    /** Lead value of the current point. */
    float getLead();

    float getMaxLead();

    float getMinLead();
}
