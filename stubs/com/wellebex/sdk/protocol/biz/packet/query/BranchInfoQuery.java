package com.wellebex.sdk.protocol.biz.packet.query;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's BranchInfoQuery, written from its callers: branches of a region (branch_no, branch_name, address, telephone), paged.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class BranchInfoQuery extends BizPacket {

    public static final int FUNCTION_ID = 20027;

    public BranchInfoQuery() {
        super(203, FUNCTION_ID);
    }

    public BranchInfoQuery(byte[] data) {
        super(data);
    }

    public void setPositionStr(String value) {
        setInfoByParam("position_str", value);
    }

    public void setRequestNum(long value) {
        setInfoByParam("request_num", String.valueOf(value));
    }

    public String getAddress() {
        return getInfoByParam("address");
    }

    public String getBranchName() {
        return getInfoByParam("branch_name");
    }

    public String getTelephone() {
        return getInfoByParam("telephone");
    }

    public String getRegionNo() {
        return getInfoByParam("region_no");
    }

    public String getBranchNo() {
        return getInfoByParam("branch_no");
    }
}
