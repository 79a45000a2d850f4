package com.wellebex.sdk.core.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginEntrustPacket: credit (financing / short-sell) entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 704;

    public MarginEntrustPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginEntrustPacket(byte[] data) {
        super(data);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setRepaymentType(String value) {
        setInfoByParam("repayment_type", value);
    }

    public void setSpecialFlag(String value) {
        setInfoByParam("special_flag", value);
    }

    public void setEntrustWay(String value) {
        setInfoByParam("entrust_way", value);
    }
}
