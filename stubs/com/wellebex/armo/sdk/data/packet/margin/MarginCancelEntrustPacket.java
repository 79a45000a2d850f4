package com.wellebex.armo.sdk.data.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginCancelEntrustPacket: credit entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginCancelEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 304;

    public MarginCancelEntrustPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginCancelEntrustPacket(byte[] data) {
        super(data);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
