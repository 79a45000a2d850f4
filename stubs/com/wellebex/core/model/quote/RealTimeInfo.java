package com.wellebex.core.model.quote;

import com.wellebex.sdk.data.realtime.RealTimeData;

/**
 * Stand-in for the broker SDK's real-time info of one code, written from its callers: its price
 * part (see {@link RealTimeData}).
 */
public class RealTimeInfo {

    private final RealTimeData.PriceData priceInfo;

    public RealTimeInfo(float newPrice) {
        this.priceInfo = new RealTimeData.PriceData(newPrice);
    }

    public RealTimeData.PriceData getPriceInfo() {
        return priceInfo;
    }
}
