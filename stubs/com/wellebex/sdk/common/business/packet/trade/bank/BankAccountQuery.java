package com.wellebex.sdk.common.business.packet.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankAccountQuery: bank account query (bank-securities transfer).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankAccountQuery extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public BankAccountQuery(byte[] data) {
        super(data);
    }

    public String getBankNo() {
        return getInfoByParam("bank_no");
    }

    public String getBankName() {
        return getInfoByParam("bank_name");
    }

    public String getBankAccount() {
        return getInfoByParam("bank_account");
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getBankPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getShowPassword() {
        return getInfoByParam("showpassword");
    }
}
