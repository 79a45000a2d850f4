package com.wellebex.sdk.net.packet.biz.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's SellablePacket packet (sellable amount query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class SellablePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 300;

    public SellablePacket() {
        super(FUNCTION_ID);
    }

    public SellablePacket(byte[] data) {
        super(data);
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

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

}
