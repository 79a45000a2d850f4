package com.wellebex.sdk.common.data.packet.macs;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MacsFundInCompanyQuery: funds of a company (info server).
 * Written from its callers: named fields over the table packet (see TablePacket for the API).
 */
public class MacsFundInCompanyQuery extends BizPacket {

    public static final int FUNCTION_ID = 651;

    public MacsFundInCompanyQuery() {
        super(203, FUNCTION_ID);
    }

    public MacsFundInCompanyQuery(byte[] data) {
        super(data);
    }

    public String getFundCode() {
        return getInfoByParam("fund_code");
    }

    public String getFundName() {
        return getInfoByParam("fund_name");
    }

    public String getTotalNav() {
        return getInfoByParam("total_nav");
    }

    public String getNav() {
        return getInfoByParam("nav");
    }

    public String getFundStatus() {
        return getInfoByParam("fund_status");
    }

    public String getRiskLevelName() {
        return getInfoByParam("risk_level_name");
    }

    public void setCompanyCode(String value) {
        setInfoByParam("company_code", value);
    }

    public String getRiskLevel() {
        return getInfoByParam("risk_level");
    }
}
