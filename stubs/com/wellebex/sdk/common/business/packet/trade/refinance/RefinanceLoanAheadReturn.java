/*
 * Fills the contract, dates, exchange types, amount and reason of an early-return request as named
 * fields, then reads entrust_no back from the reply.
 */
package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanAheadReturn: refinance loan early return.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanAheadReturn extends TradeQuery {

    public static final int FUNCTION_ID = 9053;

    public RefinanceLoanAheadReturn() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanAheadReturn(byte[] data) {
        super(data);
    }

    public void setCompactId(String value) {
        setInfoByParam("compact_id", value);
    }

    public void setReturnDate(String value) {
        setInfoByParam("return_date", value);
    }

    public void setReturnReason(String value) {
        setInfoByParam("return_reason", value);
    }

    public void setEntrustExchangeType(String value) {
        setInfoByParam("entrust_exchange_type", value);
    }

    public void setCompactDate(String value) {
        setInfoByParam("compact_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setCompactAmount(String value) {
        setInfoByParam("compact_amount", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
