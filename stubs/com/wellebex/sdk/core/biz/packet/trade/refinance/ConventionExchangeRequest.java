package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionExchangeRequest: convention contract exchange.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionExchangeRequest extends TradeQuery {

    public static final int FUNCTION_ID = 9015;

    public ConventionExchangeRequest() {
        super(112, FUNCTION_ID);
    }

    public ConventionExchangeRequest(byte[] data) {
        super(data);
    }

    public void setCompactId(String value) {
        setInfoByParam("compact_id", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setDays(String value) {
        setInfoByParam("days", value);
    }

    public void setType(String value) {
        setInfoByParam("convention_type", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
