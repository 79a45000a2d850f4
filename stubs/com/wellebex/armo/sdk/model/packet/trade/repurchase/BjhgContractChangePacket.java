package com.wellebex.armo.sdk.model.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BjhgContractChangePacket: repurchase contract extension change.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BjhgContractChangePacket extends TradeQuery {

    public static final int FUNCTION_ID = 7708;

    public BjhgContractChangePacket() {
        super(FUNCTION_ID);
    }

    public void setSerialNo(String value) {
        setInfoByParam("serial_no", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setEntrustDate(String value) {
        setInfoByParam("entrust_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }

    public void setChangeType(String value) {
        setInfoByParam("change_type", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
