package com.wellebex.armo.sdk.packet.business.trade.bank;

import com.wellebex.sdk.common.packet.trade.business.bank.BankQueryBase;

/**
 * Stand-in for the broker SDK's TransferBankQuery: bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferBankQuery extends BankQueryBase {

    public static final int FUNCTION_ID = 452;

    public TransferBankQuery() {
        super(FUNCTION_ID);
    }

    public TransferBankQuery(byte[] data) {
        super(data);
    }

    public String getBankPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getShowPassword() {
        return getInfoByParam("showpassword");
    }
}
