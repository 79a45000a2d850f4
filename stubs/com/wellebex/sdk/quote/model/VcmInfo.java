package com.wellebex.sdk.quote.model;

/**
 * Stand-in for the broker SDK's Hong Kong volatility control mechanism (VCM) price band, written from its callers:
 * reference price and the lower and upper price limits, with the cooling-off period's start and end time.
 */
public class VcmInfo {

    private final float referencePrice;
    private final float lowerPrice;
    private final float upperPrice;

    private final String startTime;
    private final String endTime;

    public VcmInfo(float referencePrice, float lowerPrice, float upperPrice, String startTime, String endTime) {
        this.referencePrice = referencePrice;
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public float getReferencePrice() {
        return referencePrice;
    }

    public float getLowerPrice() {
        return lowerPrice;
    }

    public float getUpperPrice() {
        return upperPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
