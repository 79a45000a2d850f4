package com.wellebex.sdk.quote.model;

/**
 * Stand-in for the broker SDK's Hong Kong closing auction session (CAS) price band, written from its callers:
 * reference price and the lower and upper price limits.
 */
public class CasInfo {

    private final float referencePrice;
    private final float lowerPrice;
    private final float upperPrice;

    public CasInfo(float referencePrice, float lowerPrice, float upperPrice) {
        this.referencePrice = referencePrice;
        this.lowerPrice = lowerPrice;
        this.upperPrice = upperPrice;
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
}
