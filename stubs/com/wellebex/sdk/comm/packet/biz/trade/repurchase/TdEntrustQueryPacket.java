package com.wellebex.sdk.comm.packet.biz.trade.repurchase;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's TdEntrustQueryPacket: quoted repurchase (报价回购) today's entrusts (当日委托).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class TdEntrustQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7720;

    public TdEntrustQueryPacket() {
        super(FUNCTION_ID);
    }
}
