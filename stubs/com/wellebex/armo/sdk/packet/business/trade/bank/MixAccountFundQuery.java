package com.wellebex.armo.sdk.packet.business.trade.bank;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's MixAccountFundQuery: master/slave account fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MixAccountFundQuery extends BankQueryBase {

    public static final int FUNCTION_ID = 9602;

    public MixAccountFundQuery(byte[] data) {
        super(data);
    }

    public String getCurrentBalance() {
        return getInfoByParam("current_balance");
    }
}
