package com.wellebex.sdk.common.packet.biz.trade.fund;

import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;

/**
 * Stand-in for the broker SDK's FundInfoQuery: fund info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundInfoQuery extends FundInfoQueryPacket {

    public static final int FUNCTION_ID = 7413;

    public FundInfoQuery(byte[] data) {
        super(data);
    }
}
