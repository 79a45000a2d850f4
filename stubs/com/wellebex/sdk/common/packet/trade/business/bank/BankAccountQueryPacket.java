package com.wellebex.sdk.common.packet.trade.business.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankAccountQueryPacket: bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankAccountQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public BankAccountQueryPacket(byte[] data) {
        super(data);
    }

    public String getBankName() {
        return getInfoByParam("bank_name");
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getBankNo() {
        return getInfoByParam("bank_no");
    }

    public String getPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }
}
