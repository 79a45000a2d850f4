package com.wellebex.sdk.common.packet.business.trade.thirdmarket;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ThirdMarketCancelEntrustPacket: third market entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ThirdMarketCancelEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 334;

    public ThirdMarketCancelEntrustPacket() {
        super(FUNCTION_ID);
    }

    public ThirdMarketCancelEntrustPacket(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public void setCancelFlag(String value) {
        setInfoByParam("cancel_flag", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }
}
