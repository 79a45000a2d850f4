package com.wellebex.sdk.common.packet.biz.margin;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's StockHolderQuery, written from its callers: stock accounts query.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class StockHolderQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 407;

    public StockHolderQuery() {
        super(FUNCTION_ID);
    }

    public StockHolderQuery(byte[] data) {
        super(data);
    }
}
