package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionRqRequest: convention short-sell request.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionRqRequest extends TradeQuery {

    public static final int FUNCTION_ID = 9014;

    public ConventionRqRequest() {
        super(112, FUNCTION_ID);
    }

    public ConventionRqRequest(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setExchangeType(String value) {
        setInfoByParam("exchange_type", value);
    }

    public void setStockCode(String value) {
        setInfoByParam("stock_code", value);
    }

    public void setDays(String value) {
        setInfoByParam("days", value);
    }

    public void setType(String value) {
        setInfoByParam("convention_type", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_amount", value);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
