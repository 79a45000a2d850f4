package com.wellebex.sdk.protocol.packet.biz.trade.etf;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's EtfEntrustQueryPacket: ETF entrust query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class EtfEntrustQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 6305;

    public EtfEntrustQueryPacket() {
        super(FUNCTION_ID);
    }
}
