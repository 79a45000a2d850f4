package com.wellebex.sdk.common.market;

import com.wellebex.sdk.model.market.MarketTypeUtils;

/**
 * Stand-in for the broker SDK's market helper, written from its callers (see MarketTypeUtils).
 */
public class MarketUtils {

    public static int getBourse(int codeType) {
        return MarketTypeUtils.getBourse(codeType);
    }
}
