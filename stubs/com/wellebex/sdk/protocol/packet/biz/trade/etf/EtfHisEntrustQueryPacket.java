package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfHisEntrustQueryPacket: ETF history entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfHisEntrustQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6306;

    public EtfHisEntrustQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
