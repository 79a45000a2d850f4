package com.wellebex.sdk.protocol.model.packet.quote;

import com.wellebex.sdk.packet.quote.data.trend.LeadTrendData;

/**
 * Stand-in for the broker SDK's lead-line data view, written from its callers (see LeadTrendData).
 */
public interface QuoteLeadTrendData extends LeadTrendData {
}
