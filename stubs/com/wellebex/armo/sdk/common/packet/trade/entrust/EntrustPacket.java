package com.wellebex.armo.sdk.common.packet.trade.entrust;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustPacket packet (HK connect order, 7764: the HK entrust screens
 * send it with exchange type G or S and read the 7764 reply), written from its callers: named fields
 * over the table packet (see TablePacket for the API).
 */
public class EntrustPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 7764;

    public EntrustPacket() {
        super(FUNCTION_ID);
    }

    public EntrustPacket(byte[] data) {
        super(data);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

}
