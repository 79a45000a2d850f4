package com.wellebex.armo.sdk.packet.base.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundPurchasePacket: fund subscription.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundPurchasePacket extends TradeQuery {

    public static final int FUNCTION_ID = 7401;

    public FundPurchasePacket() {
        super(FUNCTION_ID);
    }

    public FundPurchasePacket(byte[] data) {
        super(data);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustBalance(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public void setEntrustType(String value) {
        setInfoByParam("entrust_type", value);
    }

    public void setPurchaseCode(String value) {
        setInfoByParam("purchase_code", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setPlateFlag(String value) {
        setInfoByParam("plate_flag", value);
    }
}
