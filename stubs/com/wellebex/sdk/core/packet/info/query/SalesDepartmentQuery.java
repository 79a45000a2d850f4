package com.wellebex.sdk.core.packet.info.query;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's SalesDepartmentQuery, written from its callers: sales departments of a region (department_name, address, tel_no).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class SalesDepartmentQuery extends BizPacket {

    public static final int FUNCTION_ID = 20027;

    public SalesDepartmentQuery() {
        super(203, FUNCTION_ID);
    }

    public SalesDepartmentQuery(byte[] data) {
        super(data);
    }

    public String getAddress() {
        return getInfoByParam("address");
    }

    public String getDepartmentName() {
        return getInfoByParam("department_name");
    }

    public String getTelNo() {
        return getInfoByParam("tel_no");
    }

    public String getRegionNo() {
        return getInfoByParam("region_no");
    }

    public void setQueryCode(String value) {
        setInfoByParam("query_code", value);
    }

    public void setRequestCount(int value) {
        setInfoByParam("request_count", String.valueOf(value));
    }
}
