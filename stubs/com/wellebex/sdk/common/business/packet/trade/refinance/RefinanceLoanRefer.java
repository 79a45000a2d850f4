package com.wellebex.sdk.common.business.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RefinanceLoanRefer: refinance loan refer.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RefinanceLoanRefer extends TradeQuery {

    public static final int FUNCTION_ID = 9054;

    public RefinanceLoanRefer() {
        super(112, FUNCTION_ID);
    }

    public RefinanceLoanRefer(byte[] data) {
        super(data);
    }

    public void setCompactId(String value) {
        setInfoByParam("compact_id", value);
    }

    public void setCompactAmount(String value) {
        setInfoByParam("compact_amount", value);
    }

    public void setOppNo(String value) {
        setInfoByParam("opp_no", value);
    }

    public void setFlag(String value) {
        setInfoByParam("flag", value);
    }

    public void setCompactDate(String value) {
        setInfoByParam("compact_date", value);
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setEntrustExchangeType(String value) {
        setInfoByParam("entrust_exchange_type", value);
    }

    public String getEntrustNo() {
        return getInfoByParam("entrust_no");
    }
}
