package com.wellebex.sdk.model.market;

/**
 * Stand-in for the broker SDK's market type helper, written from its callers. A code type packs the
 * market (0xF000), the exchange (0x0F00) and the kind (0x00FF); see CodeInfo.
 */
public class MarketTypeUtils {

    /** Market and exchange (0x1100 Shanghai stocks, 0x1200 Shenzhen stocks, ...). */
    public static int getMarketType(int codeType) {
        return codeType & 0xFF00;
    }

    /** Market and exchange, as getMarketType. */
    public static int getMarket(int codeType) {
        return codeType & 0xFF00;
    }

    /** The exchange a code trades on, as market and exchange (0x1100 Shanghai, 0x1200 Shenzhen, ...). */
    public static int getBourse(int codeType) {
        return codeType & 0xFF00;
    }
}
