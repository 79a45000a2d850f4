package com.wellebex.sdk.core.data.packet.trade.transfer;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TransferPlanPacket: agency transfer plan.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferPlanPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9873;

    public TransferPlanPacket() {
        super(FUNCTION_ID);
    }

    protected TransferPlanPacket(int functionId) {
        super(functionId);
    }

    public void setBankNo(String value) {
        setInfoByParam("bank_no", value);
    }

    public void setAmount(String value) {
        setInfoByParam("amount", value);
    }

    public void setTransType(String value) {
        setInfoByParam("trans_type", value);
    }

    public void setBankPassword(String value) {
        setInfoByParam("bank_password", value);
    }

    public void setBeginDate(String value) {
        setInfoByParam("begin_date", value);
    }

    public void setEndDate(String value) {
        setInfoByParam("end_date", value);
    }

    public void setPlanStatus(String value) {
        setInfoByParam("plan_status", value);
    }
}
