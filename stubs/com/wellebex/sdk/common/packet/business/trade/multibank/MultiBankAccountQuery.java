package com.wellebex.sdk.common.packet.business.trade.multibank;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's MultiBankAccountQuery: multi bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MultiBankAccountQuery extends BankQueryBase {

    public static final int FUNCTION_ID = 9601;

    public MultiBankAccountQuery(byte[] data) {
        super(data);
    }

    public String getPriorityFlag() {
        return getInfoByParam("priority_flag");
    }
}
