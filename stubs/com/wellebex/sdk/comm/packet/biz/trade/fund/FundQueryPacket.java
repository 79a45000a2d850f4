package com.wellebex.sdk.comm.packet.biz.trade.fund;

import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;

/**
 * Stand-in for the broker SDK's FundQueryPacket: fund info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundQueryPacket extends FundInfoQueryPacket {

    public static final int FUNCTION_ID = 7413;

    public FundQueryPacket(byte[] data) {
        super(data);
    }
}
