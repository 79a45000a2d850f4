package com.wellebex.sdk.common.packet.trade.margin;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's MarginBankAccountQueryPacket: credit account bank query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBankAccountQueryPacket extends BankQueryBase {

    public static final int FUNCTION_ID = 452;

    public MarginBankAccountQueryPacket(byte[] data) {
        super(data);
    }

    public String getPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getShowPassword() {
        return getInfoByParam("showpassword");
    }
}
