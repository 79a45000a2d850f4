package com.wellebex.sdk.common.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RepurchaseSummaryPacket: stock pledge repurchase summary.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseSummaryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28540;

    public RepurchaseSummaryPacket() {
        super(FUNCTION_ID);
    }

    public RepurchaseSummaryPacket(byte[] data) {
        super(data);
    }

    public String getTotalCapital() {
        return getInfoByParam("total_capital");
    }

    public String getTotalInterest() {
        return getInfoByParam("total_interest");
    }

    public String getSettledInterest() {
        return getInfoByParam("settled_interest");
    }
}
