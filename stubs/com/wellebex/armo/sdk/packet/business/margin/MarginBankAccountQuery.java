package com.wellebex.armo.sdk.packet.business.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginBankAccountQuery: credit account bank query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginBankAccountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public MarginBankAccountQuery(byte[] data) {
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

    public String getBankAccount() {
        return getInfoByParam("bank_account");
    }

    public String getBankPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getShowPassword() {
        return getInfoByParam("showpassword");
    }
}
