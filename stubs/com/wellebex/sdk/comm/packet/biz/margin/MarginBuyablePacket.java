package com.wellebex.sdk.comm.packet.biz.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginBuyablePacket: credit buyable amount query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBuyablePacket extends TradeQuery {

    public static final int FUNCTION_ID = 702;

    public MarginBuyablePacket() {
        super(112, FUNCTION_ID);
    }

    public MarginBuyablePacket(byte[] data) {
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

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setQueryFlag(String value) {
        setInfoByParam("query_flag", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setSpecialFlag(String value) {
        setInfoByParam("special_flag", value);
    }
}
