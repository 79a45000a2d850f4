package com.wellebex.sdk.common.model.packet.trade.hk;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HkEntrustConfirmPacket: HK connect entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HkEntrustConfirmPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7764;

    public HkEntrustConfirmPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }
}
