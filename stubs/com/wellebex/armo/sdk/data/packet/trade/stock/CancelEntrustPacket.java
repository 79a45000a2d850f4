package com.wellebex.armo.sdk.data.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's CancelEntrustPacket packet (order cancel), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class CancelEntrustPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 304;

    public CancelEntrustPacket() {
        super(FUNCTION_ID);
    }

    public CancelEntrustPacket(byte[] data) {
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
