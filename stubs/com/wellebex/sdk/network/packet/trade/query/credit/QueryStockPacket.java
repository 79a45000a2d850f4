package com.wellebex.sdk.network.packet.trade.query.credit;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's QueryStockPacket, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class QueryStockPacket extends StockQueryResponse {

    public QueryStockPacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }
}
