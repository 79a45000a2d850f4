package com.wellebex.sdk.packet.quote.data.trend;

/**
 * Stand-in for the broker SDK's minute-line data view of a stock, written from its callers (see
 * QuoteTrendData).
 */
public interface PrimaryTrendData extends QuoteTrendData {
}
