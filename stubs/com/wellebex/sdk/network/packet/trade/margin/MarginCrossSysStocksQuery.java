package com.wellebex.sdk.network.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginCrossSysStocksQuery: cross-system stock query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginCrossSysStocksQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28036;

    public MarginCrossSysStocksQuery(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }
}
