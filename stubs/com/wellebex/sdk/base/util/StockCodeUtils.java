package com.wellebex.sdk.base.util;

import com.wellebex.sdk.model.market.MarketTypeUtils;

/**
 * Stand-in for the broker SDK's market helper, written from its callers (see MarketTypeUtils).
 */
public class StockCodeUtils {

    public static int getBourse(int codeType) {
        return MarketTypeUtils.getBourse(codeType);
    }
}
