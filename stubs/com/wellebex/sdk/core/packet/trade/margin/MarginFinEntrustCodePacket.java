package com.wellebex.sdk.core.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginFinEntrustCodePacket: credit repay enable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginFinEntrustCodePacket extends TradeQuery {

    public static final int FUNCTION_ID = 700;

    public MarginFinEntrustCodePacket() {
        super(112, FUNCTION_ID);
    }

    public MarginFinEntrustCodePacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
