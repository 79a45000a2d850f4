package com.wellebex.sdk.core.data.packet.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankListQuery: bank list query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankListQuery extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public BankListQuery(byte[] data) {
        super(data);
    }

    public String getBankNo() {
        return getInfoByParam("bank_no");
    }

    public String getBankName() {
        return getInfoByParam("bank_name");
    }

    public String getBankCode() {
        return getInfoByParam("bank_code");
    }

    public String getBankCurrency() {
        return getInfoByParam("money_type");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getPasswordDefault() {
        return getInfoByParam("bank_password_default");
    }
}
