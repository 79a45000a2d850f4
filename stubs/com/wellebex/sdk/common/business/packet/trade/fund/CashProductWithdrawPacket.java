package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductWithdrawPacket: cash product reserve withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductWithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28503;

    public CashProductWithdrawPacket() {
        super(FUNCTION_ID);
    }

    public CashProductWithdrawPacket(byte[] data) {
        super(data);
    }

    public void setReserveMoney(String value) {
        setInfoByParam("reserve_money", value);
    }

    public void setProductCode(String value) {
        setInfoByParam("product_code", value);
    }

    public void setValidDate(String value) {
        setInfoByParam("valid_date", value);
    }

    public void setReserveAmount(String value) {
        setInfoByParam("reserve_amount", value);
    }
}
