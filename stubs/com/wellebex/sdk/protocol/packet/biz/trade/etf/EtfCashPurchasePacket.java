package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfCashPurchasePacket: ETF cash subscription.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfCashPurchasePacket extends TradeQuery {

    public static final int FUNCTION_ID = 6302;

    public EtfCashPurchasePacket() {
        super(FUNCTION_ID);
    }

    public EtfCashPurchasePacket(byte[] data) {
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

    public void setBusinessType(String value) {
        setInfoByParam("business_type", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }
}
