package com.wellebex.sdk.common.packet.business.trade.multibank;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's MixedAccountFundQuery: master/slave account fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MixedAccountFundQuery extends BankQueryBase {

    public static final int FUNCTION_ID = 9602;

    public MixedAccountFundQuery(byte[] data) {
        super(data);
    }

    public String getCurrentBalance() {
        return getInfoByParam("current_balance");
    }
}
