package com.wellebex.armo.sdk.model.trade.bjhg.entrust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgCommitPacket: new repurchase entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgCommitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7702;

    public BjhgCommitPacket() {
        super(FUNCTION_ID);
    }

    public BjhgCommitPacket(byte[] data) {
        super(data);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setPostponeFlag(String value) {
        setInfoByParam("postpone_flag", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setEntrustBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }
}
