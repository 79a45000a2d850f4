package com.wellebex.sdk.common.packet.business.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankBalanceQuery: bank balance query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankBalanceQuery extends TradeQuery {

    public static final int FUNCTION_ID = 502;

    public BankBalanceQuery(byte[] data) {
        super(data);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
