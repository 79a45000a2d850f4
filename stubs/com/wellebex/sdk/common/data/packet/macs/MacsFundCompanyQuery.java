package com.wellebex.sdk.common.data.packet.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsFundCompanyQuery: fund company list (info server).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MacsFundCompanyQuery extends BizPacket {

    public static final int FUNCTION_ID = 650;

    public MacsFundCompanyQuery() {
        super(203, FUNCTION_ID);
    }

    public MacsFundCompanyQuery(byte[] data) {
        super(data);
    }

    public String getCompanyName() {
        return getInfoByParam("company_name");
    }

    public String getFundCount() {
        return getInfoByParam("fund_count");
    }

    public String getCompanyCode() {
        return getInfoByParam("company_code");
    }

    public void setStartPosition(String value) {
        setInfoByParam("start_position", value);
    }

    public void setRequestCount(String value) {
        setInfoByParam("request_count", value);
    }
}
