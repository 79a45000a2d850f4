package com.wellebex.sdk.common.biz.packet.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's StockSwapPacket: an ETF share swap (股份换购), the component stock
 * handed in for ETF shares. Written from its callers: named fields over the table packet.
 */
public class StockSwapPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6307;

    public StockSwapPacket() {
        super(FUNCTION_ID);
    }

    public StockSwapPacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setSwapStockCode(String value) {
        setInfoByParam("swap_stock_code", value);
    }

    public void setSwapExchangeType(String value) {
        setInfoByParam("swap_exchange_type", value);
    }

    public void setSwapAccount(String value) {
        setInfoByParam("swap_stock_account", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public String getErrorNum() {
        return getErrorNo();
    }
}
