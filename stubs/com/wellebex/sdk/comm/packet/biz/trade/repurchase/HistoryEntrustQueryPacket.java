package com.wellebex.sdk.comm.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's HistoryEntrustQueryPacket: quoted repurchase (报价回购) history entrusts (历史委托) between two dates.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class HistoryEntrustQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7750;

    public HistoryEntrustQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
