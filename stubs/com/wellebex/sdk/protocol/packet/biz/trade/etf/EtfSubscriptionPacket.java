package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfSubscriptionPacket: ETF subscription.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfSubscriptionPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6300;

    public EtfSubscriptionPacket() {
        super(FUNCTION_ID);
    }

    public EtfSubscriptionPacket(byte[] data) {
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

    public void setPrice(String value) {
        setInfoByParam("entrust_price", value);
    }
}
