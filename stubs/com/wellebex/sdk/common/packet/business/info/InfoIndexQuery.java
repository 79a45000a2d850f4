package com.wellebex.sdk.common.packet.business.info;

import com.wellebex.sdk.net.packet.info.serial.InfoListBase;

/**
 * Stand-in for the broker SDK's InfoIndexQuery, written from its callers: info index of a service, paged (function 730011) (serial_no, title, date, time, summary, content_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoIndexQuery extends InfoListBase {

    public static final int FUNCTION_ID = 730011;

    public InfoIndexQuery() {
        super(FUNCTION_ID);
    }

    public InfoIndexQuery(byte[] data) {
        super(data);
    }

    public void setServiceNo(String value) {
        setInfoByParam("service_no", value);
    }

    public void setStartPosition(String value) {
        setInfoByParam("start_position", value);
    }

    public void setRequestCount(String value) {
        setInfoByParam("request_count", value);
    }

    public String getSummary() {
        return getInfoByParam("summary");
    }

    public String getContentType() {
        return getInfoByParam("content_type");
    }
}
