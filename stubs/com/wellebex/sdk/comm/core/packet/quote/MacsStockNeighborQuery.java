package com.wellebex.sdk.comm.core.packet.quote;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's MacsStockNeighborQuery, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class MacsStockNeighborQuery extends StockQueryResponse {

    public MacsStockNeighborQuery(byte[] data) {
        super(data);
    }

}
