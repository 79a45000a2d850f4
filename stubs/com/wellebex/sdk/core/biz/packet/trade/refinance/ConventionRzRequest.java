package com.wellebex.sdk.core.biz.packet.trade.refinance;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionRzRequest: convention financing request.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionRzRequest extends TradeQuery {

    public static final int FUNCTION_ID = 9013;

    public ConventionRzRequest() {
        super(112, FUNCTION_ID);
    }

    public ConventionRzRequest(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setDays(String value) {
        setInfoByParam("days", value);
    }

    public void setType(String value) {
        setInfoByParam("convention_type", value);
    }

    public void setAmount(String value) {
        setInfoByParam("entrust_balance", value);
    }

    public void setMoneyType(String value) {
        setInfoByParam("money_type", value);
    }

    public void setStartDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }
}
