package com.wellebex.sdk.core.business.packet.trade.stock;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;

/**
 * Stand-in for the broker SDK's BondEnablePacket, written from its callers: convertible amount of a bond (enable_amount).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class BondEnablePacket extends TradeQueryResult {

    public static final int FUNCTION_ID = 300;

    public BondEnablePacket() {
        super(FUNCTION_ID);
    }

    public BondEnablePacket(byte[] data) {
        super(data);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public String getEnableAmount() {
        return getInfoByParam("enable_amount");
    }
}
