package com.wellebex.sdk.common.business.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's StockPositionQuery packet (holdings query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class StockPositionQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 403;

    public StockPositionQuery() {
        super(FUNCTION_ID);
    }

    public StockPositionQuery(byte[] data) {
        super(data);
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

}
