package com.wellebex.sdk.common.packet.trade.business.multibank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's BankQueryPacket: bank account query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class BankQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9601;

    public BankQueryPacket(byte[] data) {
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

    public String getDefaultFlag() {
        return getInfoByParam("default_flag");
    }
}
