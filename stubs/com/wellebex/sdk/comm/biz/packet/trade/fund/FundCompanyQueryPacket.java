package com.wellebex.sdk.comm.biz.packet.trade.fund;

import com.wellebex.armo.sdk.common.packet.TradeQuery;

/**
 * Stand-in for the broker SDK's FundCompanyQueryPacket: fund company query.
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class FundCompanyQueryPacket extends TradeQuery {

    public static final int FUNCTION_ID = 7418;

    public FundCompanyQueryPacket(byte[] data) {
        super(data);
    }

    public String getCompanyName() {
        return getInfoByParam("fund_company_name");
    }

    public String getFundCompany() {
        return getInfoByParam("fund_company");
    }
}
