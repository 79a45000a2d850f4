package com.wellebex.sdk.comm.data.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's EntrustConfirmPacket, written from its callers: stock order (also the reply to an order: entrust_no).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class EntrustConfirmPacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 302;

    public EntrustConfirmPacket() {
        super(FUNCTION_ID);
    }

    public EntrustConfirmPacket(byte[] data) {
        super(data);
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

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public String getErrorNum() {
        return getErrorNo();
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustDirection(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setExitFlag(String value) {
        setInfoByParam("exit_flag", value);
    }

    public void setRiskCode(String value) {
        setInfoByParam("risk_code", value);
    }

    public void setBsType(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setConfirmFlag(String value) {
        setInfoByParam("confirm_flag", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustFlag(String value) {
        setInfoByParam("entrust_flag", value);
    }

    public void setEntrustBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }
}
