package com.wellebex.sdk.net.packet.trade.query;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's StockQueryResponse, written from its callers: the reply to a code query (function 217): one row per matching code with its name, code type, exchange and kind.
 */
public class StockQueryResponse extends TradeQueryResult {

    public StockQueryResponse(byte[] data) {
        super(data);
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getStockCode() {
        String code = getInfoByParam("stock_code");
        return code == null ? getInfoByParam("code") : code;
    }

    /** Code type of the current row's code (see CodeInfo). */
    public int getCodeType() {
        return (int) toNumber(getInfoByParam("code_type"));
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    /** The code type of the current row's code: every caller builds the stock's CodeInfo from it. */
    public int getStockType() {
        return getCodeType();
    }

}
