package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanContractQuery: refinance loan contract query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanContractQuery extends TradeQuery {

    public static final int FUNCTION_ID = 9056;

    public RefinanceLoanContractQuery() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanContractQuery(byte[] data) {
        super(data);
    }

    public String getCompactId() {
        return getInfoByParam("compact_id");
    }

    public String getEntrustExchangeType() {
        return getInfoByParam("entrust_exchange_type");
    }

    public String getCompactDate() {
        return getInfoByParam("compact_date");
    }

    public String getCompactAmount() {
        return getInfoByParam("compact_amount");
    }

    public String getCompactExchangeType() {
        return getInfoByParam("compact_exchange_type");
    }

    public void setCompactId(String value) {
        setInfoByParam("compact_id", value);
    }
}
