package com.wellebex.sdk.common.business.packet.trade.convention;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's ConventionWithdrawPacket: convention entrust withdraw.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class ConventionWithdrawPacket extends TradeQuery {

    public static final int FUNCTION_ID = 9017;

    public ConventionWithdrawPacket() {
        super(112, FUNCTION_ID);
    }

    public void setApplyId(String value) {
        setInfoByParam("apply_id", value);
    }
}
