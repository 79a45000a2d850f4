package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CashProductWithdrawQuery: cash product reserve query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CashProductWithdrawQuery extends TradeQuery {

    public static final int FUNCTION_ID = 28504;

    public CashProductWithdrawQuery() {
        super(FUNCTION_ID);
    }

    public CashProductWithdrawQuery(byte[] data) {
        super(data);
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getReserveMoney() {
        return getInfoByParam("reserve_money");
    }

    public String getTime() {
        return getInfoByParam("time");
    }
}
