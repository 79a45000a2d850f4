package com.wellebex.armo.sdk.common.packet.quote;

import com.wellebex.sdk.net.packet.trade.query.StockQueryResponse;

/**
 * Stand-in for the broker SDK's MacsStockExQuery, written from its callers: the reply to a code query (see StockQueryResponse).
 */
public class MacsStockExQuery extends StockQueryResponse {

    /** A reply starts before its first row, so that nextRow() walks every row. */
    public MacsStockExQuery(byte[] data) {
        super(data);
        beforeFirst();
    }

}
