package com.wellebex.sdk.core.data.packet.trade.transfer;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TransferPlanCancelPacket: agency transfer plan cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TransferPlanCancelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9875;

    public TransferPlanCancelPacket() {
        super(FUNCTION_ID);
    }

    public void setMoneyType(String value) {
        setInfoByParam("money_type", value);
    }

    public void setFundAccount(String value) {
        setInfoByParam("fund_account", value);
    }
}
