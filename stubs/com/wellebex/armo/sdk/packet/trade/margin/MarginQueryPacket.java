package com.wellebex.armo.sdk.packet.trade.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginQueryPacket: credit asset/debit query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 705;

    public MarginQueryPacket(byte[] data) {
        super(data);
    }

    public String getAvailableFund() {
        return getInfoByParam("available_fund");
    }

    public String getMarginFundAmount() {
        return getInfoByParam("margin_fund_amount");
    }

    public String getShouldRepayAmount() {
        return getInfoByParam("should_repay_amount");
    }

    public String getMarginCost() {
        return getInfoByParam("margin_cost");
    }

    public String getFinanceDebt() {
        return getInfoByParam("finance_debt");
    }

    public String getMarginInterest() {
        return getInfoByParam("margin_interest");
    }

    public String getInterestDebt() {
        return getInfoByParam("interest_debt");
    }

    public String getCreditBalance() {
        return getInfoByParam("credit_balance");
    }

    public String getTotalDebt() {
        return getInfoByParam("total_debit");
    }

    public String getDebitBalance() {
        return getInfoByParam("debit_balance");
    }
}
