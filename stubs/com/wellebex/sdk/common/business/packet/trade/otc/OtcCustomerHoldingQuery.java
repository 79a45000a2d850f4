package com.wellebex.sdk.common.business.packet.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcCustomerHoldingQuery: OTC holdings query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcCustomerHoldingQuery extends TradeQuery {

    public static final int FUNCTION_ID = 13008;

    public OtcCustomerHoldingQuery() {
        super(FUNCTION_ID);
    }

    public OtcCustomerHoldingQuery(byte[] data) {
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

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
