package com.wellebex.sdk.core.model.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgEntrustPacket: repurchase entrust (SZ).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28517;

    public BjhgEntrustPacket() {
        super(FUNCTION_ID);
    }

    public BjhgEntrustPacket(byte[] data) {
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

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public void setEntrustBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public String getExpireDate() {
        return getInfoByParam("expire_date");
    }
}
