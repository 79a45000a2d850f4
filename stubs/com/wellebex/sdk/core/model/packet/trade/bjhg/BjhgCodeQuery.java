package com.wellebex.sdk.core.model.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgCodeQuery: repurchase product code query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgCodeQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28516;

    public BjhgCodeQuery() {
        super(FUNCTION_ID);
    }

    public BjhgCodeQuery(byte[] data) {
        super(data);
    }

    public String getStockName() {
        return getInfoByParam("stock_name");
    }

    public String getProductCode() {
        return getInfoByParam("stock_code");
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public String getExchangeType() {
        return getInfoByParam("exchange_type");
    }

    public String getEntrustUnit() {
        return getInfoByParam("entrust_unit");
    }

    public String getLimitUnit() {
        return getInfoByParam("limit_unit");
    }

    public String getExpireDate() {
        return getInfoByParam("expire_date");
    }

    public String getRate() {
        return getInfoByParam("year_rate");
    }

    public String getRateRowValue() {
        return getInfoByParam("pre_year_rate");
    }
}
