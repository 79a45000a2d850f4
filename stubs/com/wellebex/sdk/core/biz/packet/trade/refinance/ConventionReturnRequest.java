package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionReturnRequest: convention contract return.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionReturnRequest extends TradeQuery {

    public static final int FUNCTION_ID = 9016;

    public ConventionReturnRequest() {
        super(112, FUNCTION_ID);
    }

    public ConventionReturnRequest(byte[] data) {
        super(data);
    }

    public void setCompactId(String value) {
        setInfoByParam("compact_id", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }
}
