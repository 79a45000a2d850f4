package com.wellebex.sdk.core.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RepurchaseStockQueryPacket: stock pledge repurchase stock query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseStockQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28537;

    public RepurchaseStockQueryPacket() {
        super(FUNCTION_ID);
    }
}
