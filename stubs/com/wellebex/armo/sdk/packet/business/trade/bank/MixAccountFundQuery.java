package com.wellebex.armo.sdk.packet.business.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MixAccountFundQuery: master/slave account fund query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MixAccountFundQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9602;

    public MixAccountFundQuery(byte[] data) {
        super(data);
    }

    public String getCurrentBalance() {
        return getInfoByParam("current_balance");
    }

    public String getFundAccount() {
        return getInfoByParam("fund_account");
    }

    public String getMoneyType() {
        return getInfoByParam("money_type");
    }

    public String getBankName() {
        return getInfoByParam("bank_name");
    }

    public String getBankAccount() {
        return getInfoByParam("bank_account");
    }
}
