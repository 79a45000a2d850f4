package com.wellebex.sdk.common.biz.packet.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfPurchasePacket: ETF purchase.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfPurchasePacket extends TradeQuery {

    public static final int FUNCTION_ID = 6301;

    public EtfPurchasePacket() {
        super(FUNCTION_ID);
    }

    public EtfPurchasePacket(byte[] data) {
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

    public void setPrice(String value) {
        setInfoByParam("entrust_price", value);
    }
}
