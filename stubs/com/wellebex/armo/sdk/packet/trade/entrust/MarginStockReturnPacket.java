package com.wellebex.armo.sdk.packet.trade.entrust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginStockReturnPacket: credit direct stock return.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginStockReturnPacket extends TradeQuery {

    public static final int FUNCTION_ID = 706;

    public MarginStockReturnPacket() {
        super(112, FUNCTION_ID);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }
}
