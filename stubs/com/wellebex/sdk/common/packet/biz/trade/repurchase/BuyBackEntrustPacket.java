package com.wellebex.sdk.common.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BuyBackEntrustPacket: stock repurchase make-up entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BuyBackEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7789;

    public BuyBackEntrustPacket() {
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

    public void setBizFlag(String value) {
        setInfoByParam("biz_flag", value);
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

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }

    public void setFlag(String value) {
        setInfoByParam("entrust_flag", value);
    }

    public void setRemark(String value) {
        setInfoByParam("remark", value);
    }

    public void setLocation(String value) {
        setInfoByParam("location", value);
    }

    public void setSeat(String value) {
        setInfoByParam("seat_no", value);
    }
}
