package com.wellebex.sdk.common.busi.packet.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductInfoEditPacket: cash product agreement edit.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductInfoEditPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7471;

    public CashProductInfoEditPacket() {
        super(FUNCTION_ID);
    }

    public CashProductInfoEditPacket(byte[] data) {
        super(data);
    }

    public void setStatus(String value) {
        setInfoByParam("status", value);
    }

    public void setProductId(String value) {
        setInfoByParam("product_id", value);
    }

    public void setExpiryDate(String value) {
        setInfoByParam("expiry_date", value);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setFundCompany(String value) {
        setInfoByParam("fund_company", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setTransAccount(String value) {
        setInfoByParam("trans_account", value);
    }

    public void setBalance(String value) {
        setInfoByParam("balance", value);
    }
}
