package com.wellebex.armo.sdk.packet.trade.query;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's TradeQueryPacket, written from its callers: a trade table packet (the same API as TradeQueryResult, see TablePacket).
 */
public class TradeQueryPacket extends TradeQueryResult {

    /** The enable-amount query (function 300: how much of a code can be sold or redeemed). */
    public TradeQueryPacket() {
        super(300);
    }

    public TradeQueryPacket(int functionId) {
        super(functionId);
    }

    public TradeQueryPacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public TradeQueryPacket(byte[] data) {
        super(data);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setQueryMode(String value) {
        setInfoByParam("query_mode", value);
    }
}
