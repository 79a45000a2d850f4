package com.wellebex.sdk.common.biz.packet.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's RepurchaseInfoPacket: stock pledge repurchase enable balance.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class RepurchaseInfoPacket extends TradeQuery {

    public static final int FUNCTION_ID = 28540;

    public RepurchaseInfoPacket() {
        super(FUNCTION_ID);
    }

    public RepurchaseInfoPacket(byte[] data) {
        super(data);
    }

    public String getEnableBalance() {
        return getInfoByParam("enable_balance");
    }
}
