package com.wellebex.sdk.common.business.packet.trade.cash;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductRegPacket: cash product agreement register.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductRegPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7475;

    public CashProductRegPacket() {
        super(FUNCTION_ID);
    }

    public CashProductRegPacket(byte[] data) {
        super(data);
    }

    public void setFundCode(String value) {
        setInfoByParam("fund_code", value);
    }

    public void setBalance(String value) {
        setInfoByParam("reserve_balance", value);
    }

    public void setStatus(String value) {
        setInfoByParam("status", value);
    }

    public void setStockAccount(String value) {
        setInfoByParam("stock_account", value);
    }

    public void setReserved1(String value) {
        setInfoByParam("reserved1", value);
    }

    public void setReserved2(String value) {
        setInfoByParam("reserved2", value);
    }
}
