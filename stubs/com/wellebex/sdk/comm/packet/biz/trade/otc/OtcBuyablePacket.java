package com.wellebex.sdk.comm.packet.biz.trade.otc;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's OtcBuyablePacket: OTC buyable amount.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class OtcBuyablePacket extends TradeQuery {

    public static final int FUNCTION_ID = 13001;

    public OtcBuyablePacket() {
        super(FUNCTION_ID);
    }

    public OtcBuyablePacket(byte[] data) {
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

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public void setBusinessType(String value) {
        setInfoByParam("business_type", value);
    }

    public void setQueryFlag(String value) {
        setInfoByParam("query_flag", value);
    }
}
