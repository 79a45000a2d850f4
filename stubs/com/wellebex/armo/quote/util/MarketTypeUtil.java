package com.wellebex.armo.quote.util;

import com.wellebex.sdk.model.market.MarketTypeUtils;

/**
 * Stand-in for the broker SDK's market helper, written from its callers (see MarketTypeUtils).
 */
public class MarketTypeUtil {

    public static int getBourse(int codeType) {
        return MarketTypeUtils.getBourse(codeType);
    }

    /** Market part only (0x1000 stocks, 0x2000 futures, ...). */
    public static int getMarketKind(int codeType) {
        return codeType & 0xF000;
    }
}
