package com.wellebex.sdk.common.biz.packet.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgOrderPacket: repurchase early buy-back order / cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgOrderPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28521;

    public BjhgOrderPacket() {
        super(FUNCTION_ID);
    }

    public BjhgOrderPacket(byte[] data) {
        super(data);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setOrderFlag(String value) {
        setInfoByParam("order_flag", value);
    }

    public void setBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setDate(String value) {
        setInfoByParam("pre_date", value);
    }
}
