package com.wellebex.armo.sdk.packet.business.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TransferBankQuery: bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferBankQuery extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public TransferBankQuery() {
        super(FUNCTION_ID);
    }

    public TransferBankQuery(byte[] data) {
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
