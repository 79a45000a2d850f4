package com.wellebex.sdk.common.business.packet.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductCancelPacket: cash product agreement cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductCancelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7476;

    public CashProductCancelPacket() {
        super(FUNCTION_ID);
    }

    public CashProductCancelPacket(byte[] data) {
        super(data);
    }

    public void setFundCompany(String value) {
        setInfoByParam("fund_company", value);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setTransAccount(String value) {
        setInfoByParam("trans_account", value);
    }
}
