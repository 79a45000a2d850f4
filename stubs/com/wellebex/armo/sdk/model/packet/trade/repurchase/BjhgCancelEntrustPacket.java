package com.wellebex.armo.sdk.model.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgCancelEntrustPacket: repurchase entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgCancelEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7703;

    public BjhgCancelEntrustPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }
}
