package com.wellebex.sdk.comm.packet.biz.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's BuyablePacket packet (buyable amount query), written from its callers:
 * named fields over the table packet (see TablePacket for the API).
 */
public class BuyablePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 301;

    public BuyablePacket() {
        super(FUNCTION_ID);
    }

    public BuyablePacket(byte[] data) {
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

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setQueryFlag(String value) {
        setInfoByParam("query_flag", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }

    public String getRiskFlag() {
        return getInfoByParam("risk_flag");
    }

    public String getBuyableInfo() {
        return getInfoByParam("buyable_info");
    }

    public String getRiskCode() {
        return getInfoByParam("risk_code");
    }

}
