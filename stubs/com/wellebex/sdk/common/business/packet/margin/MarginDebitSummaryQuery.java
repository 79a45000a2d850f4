package com.wellebex.sdk.common.business.packet.margin;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's MarginDebitSummaryQuery: credit debit summary query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MarginDebitSummaryQuery extends TradeQuery {

    public static final int FUNCTION_ID = 705;

    public MarginDebitSummaryQuery() {
        super(112, FUNCTION_ID);
    }

    public MarginDebitSummaryQuery(byte[] data) {
        super(data);
    }

    public void setQueryType(String value) {
        setInfoByParam("query_type", value);
    }

    public String getFinanceFare() {
        return getInfoByParam("finance_fare");
    }

    public String getFinanceInterest() {
        return getInfoByParam("finance_interest");
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }

    public String getFinanceAmount() {
        return getInfoByParam("finance_amount");
    }

    public String getRepayableBalance() {
        return getInfoByParam("repayable_balance");
    }

    public String getDebitFare() {
        return getInfoByParam("debit_fare");
    }

    public String getDebitInterest() {
        return getInfoByParam("debit_interest");
    }

    public String getNeedAmount() {
        return getInfoByParam("need_amount");
    }
}
