package com.wellebex.sdk.comm.packet.trade.futures.entrust;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FuturesEntrustCancelPacket: futures entrust cancel.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FuturesEntrustCancelPacket extends TradeQuery {

    public static final int FUNCTION_ID = 1005;

    public FuturesEntrustCancelPacket() {
        super(FUNCTION_ID);
    }

    public FuturesEntrustCancelPacket(byte[] data) {
        super(data);
    }

    public void setEntrustNo(String value) {
        setInfoByParam("entrust_no", value);
    }
}
