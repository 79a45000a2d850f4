package com.wellebex.sdk.common.business.packet.trade.fund;

import com.wellebex.armo.sdk.packet.biz.trade.query.FundInfoQueryPacket;

/**
 * Stand-in for the broker SDK's FundTradeQueryPacket: fund info query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundTradeQueryPacket extends FundInfoQueryPacket {

    public static final int FUNCTION_ID = 7413;

    public FundTradeQueryPacket(byte[] data) {
        super(data);
    }

    public String getFundTypeInfo() {
        return getInfoByParam("fund_type_info");
    }
}
