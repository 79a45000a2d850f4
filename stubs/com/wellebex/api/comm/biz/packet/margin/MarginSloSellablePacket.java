package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSloSellablePacket: short-sell enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSloSellablePacket extends TradeQuery {

    public static final int FUNCTION_ID = 701;

    public MarginSloSellablePacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSloSellablePacket(byte[] data) {
        super(data);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setMoneyType(String value) {
        setInfoByParam("money_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
