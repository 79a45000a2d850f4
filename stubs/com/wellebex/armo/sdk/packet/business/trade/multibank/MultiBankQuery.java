package com.wellebex.armo.sdk.packet.business.trade.multibank;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's MultiBankQuery: multi bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MultiBankQuery extends BankQueryBase {

    public static final int FUNCTION_ID = 9601;

    public MultiBankQuery(byte[] data) {
        super(data);
    }

    public String getDefaultFlag() {
        return getInfoByParam("default_flag");
    }
}
