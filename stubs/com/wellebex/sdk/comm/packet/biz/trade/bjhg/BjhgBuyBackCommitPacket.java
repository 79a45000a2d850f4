package com.wellebex.sdk.comm.packet.biz.trade.bjhg;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgBuyBackCommitPacket: repurchase early buy-back.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgBuyBackCommitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7704;

    public BjhgBuyBackCommitPacket() {
        super(FUNCTION_ID);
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
}
