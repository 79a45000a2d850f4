package com.wellebex.api.comm.biz.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginSloDebitPacket: short-sell debit query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginSloDebitPacket extends TradeQuery {

    public static final int FUNCTION_ID = 722;

    public MarginSloDebitPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginSloDebitPacket(byte[] data) {
        super(data);
    }

    public String getDebitAmount() {
        return getInfoByParam("debit_amount");
    }

    public void setMoneyType(String value) {
        setInfoByParam("money_type", value);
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
}
