package com.wellebex.sdk.common.business.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSloSellableQuery: short-sell enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSloSellableQuery extends TradeQuery {

    public static final int FUNCTION_ID = 703;

    public MarginSloSellableQuery() {
        super(112, FUNCTION_ID);
    }

    public MarginSloSellableQuery(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setSpecialFlag(String value) {
        setInfoByParam("special_flag", value);
    }
}
