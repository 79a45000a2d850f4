package com.wellebex.sdk.common.packet.trade.business.futures;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's FuturesBankAccountQueryPacket: futures bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FuturesBankAccountQueryPacket extends BankQueryBase {

    public static final int FUNCTION_ID = 452;

    public FuturesBankAccountQueryPacket(byte[] data) {
        super(data);
    }

    public String getPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }
}
