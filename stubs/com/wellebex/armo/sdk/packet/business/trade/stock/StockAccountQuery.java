package com.wellebex.armo.sdk.packet.business.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's StockAccountQuery packet (stock (holder) account query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class StockAccountQuery extends TradeQueryResult {

    public static final int FUNCTION_ID = 407;

    public StockAccountQuery() {
        super(FUNCTION_ID);
    }

    public StockAccountQuery(byte[] data) {
        super(data);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getStockAccount() {
        return getInfoByParam("stock_account");
    }

    public String getHolderName() {
        return getInfoByParam("holder_name");
    }

    public String getMainFlag() {
        return getInfoByParam("main_flag");
    }

}
