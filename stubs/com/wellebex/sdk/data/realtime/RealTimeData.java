package com.wellebex.sdk.data.realtime;

/**
 * Stand-in for the broker SDK's real-time data of one code, written from its callers: the price
 * part of a pushed record as scaled integers (price x 1000, the callers divide by the security
 * type's price unit).
 */
public class RealTimeData {

    /** Prices of the record, scaled by 1000. */
    public static class PriceData {
        private final int newPrice;

        public PriceData(float newPrice) {
            this.newPrice = Math.round(newPrice * 1000);
        }

        public int getCurrentPrice() {
            return newPrice;
        }

        public int getNewPrice() {
            return newPrice;
        }
    }

    private final PriceData priceData;

    public RealTimeData(float newPrice) {
        this.priceData = new PriceData(newPrice);
    }

    public PriceData getPriceData() {
        return priceData;
    }

    /** Same record as {@link #getPriceData()}. */
    public PriceData getQuoteData() {
        return priceData;
    }
}
