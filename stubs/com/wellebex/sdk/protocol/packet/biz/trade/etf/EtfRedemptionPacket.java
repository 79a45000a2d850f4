package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfRedemptionPacket: ETF redemption.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfRedemptionPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6303;

    public EtfRedemptionPacket() {
        super(FUNCTION_ID);
    }

    public EtfRedemptionPacket(byte[] data) {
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
}
