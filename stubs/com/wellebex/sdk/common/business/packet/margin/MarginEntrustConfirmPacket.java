package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginEntrustConfirmPacket: credit (collateral) entrust.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginEntrustConfirmPacket extends TradeQuery {

    public static final int FUNCTION_ID = 302;

    public MarginEntrustConfirmPacket() {
        super(112, FUNCTION_ID);
    }

    public MarginEntrustConfirmPacket(byte[] data) {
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

    public void setEntrustProp(String value) {
        setInfoByParam("entrust_prop", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }

    public void setEntrustAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setEntrustPrice(String value) {
        setInfoByParam("entrust_price", value);
    }

    public void setExitFlag(String value) {
        setInfoByParam("exit_flag", value);
    }

    public void setEntrustBs(String value) {
        setInfoByParam("entrust_bs", value);
    }
}
