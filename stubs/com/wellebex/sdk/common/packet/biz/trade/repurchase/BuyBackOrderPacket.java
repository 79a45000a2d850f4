package com.wellebex.sdk.common.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BuyBackOrderPacket: stock repurchase make-up order.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BuyBackOrderPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7790;

    public BuyBackOrderPacket() {
        super(FUNCTION_ID);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setQuantity(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setBranchCode(String value) {
        setInfoByParam("branch_no", value);
    }

    public void setSeat(String value) {
        setInfoByParam("seat_no", value);
    }

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }
}
