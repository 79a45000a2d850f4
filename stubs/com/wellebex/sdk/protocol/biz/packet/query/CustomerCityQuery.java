package com.wellebex.sdk.protocol.biz.packet.query;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's CustomerCityQuery, written from its callers: cities with branches (region_no, city_name), paged.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class CustomerCityQuery extends BizPacket {

    public static final int FUNCTION_ID = 50203;

    public CustomerCityQuery() {
        super(203, FUNCTION_ID);
    }

    public CustomerCityQuery(byte[] data) {
        super(data);
    }

    public String getRegionNo() {
        return getInfoByParam("region_no");
    }

    public String getCityName() {
        return getInfoByParam("city_name");
    }

    public void setPositionStr(String value) {
        setInfoByParam("position_str", value);
    }

    public void setRequestNum(long value) {
        setInfoByParam("request_num", String.valueOf(value));
    }

    public void setQueryCode(String value) {
        setInfoByParam("query_code", value);
    }

    public void setRequestCount(int value) {
        setInfoByParam("request_count", String.valueOf(value));
    }
}
