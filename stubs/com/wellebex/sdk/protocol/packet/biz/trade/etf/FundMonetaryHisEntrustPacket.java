package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundMonetaryHisEntrustPacket: money fund history entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundMonetaryHisEntrustPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28531;

    public FundMonetaryHisEntrustPacket() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
