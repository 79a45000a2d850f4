package com.wellebex.sdk.common.packet.trade.business.stock;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's CommBankQueryPacket: bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class CommBankQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 452;

    public CommBankQueryPacket(byte[] data) {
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

    public String getPasswordRequire() {
        return getInfoByParam("bank_password_require");
    }

    public String getShowPassword() {
        return getInfoByParam("showpassword");
    }
}
