package com.wellebex.sdk.common.business.packet.trade.bank;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EntrustQueryPacket: the gold account's transfer applications of today.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EntrustQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28601;

    public EntrustQueryPacket() {
        super(FUNCTION_ID);
    }

    public void setBusinessType(String value) {
        setInfoByParam("business_type", value);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
