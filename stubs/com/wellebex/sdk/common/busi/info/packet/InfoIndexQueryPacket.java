package com.wellebex.sdk.common.busi.info.packet;

import com.wellebex.sdk.net.packet.info.serial.InfoListBase;

/**
 * Stand-in for the broker SDK's InfoIndexQueryPacket, written from its callers: info index of a service, paged (function 730011) (serial_no, title, date, time, summary, info_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoIndexQueryPacket extends InfoListBase {

    public static final int FUNCTION_ID = 730011;

    public InfoIndexQueryPacket() {
        super(FUNCTION_ID);
    }

    public InfoIndexQueryPacket(byte[] data) {
        super(data);
    }

    public void setServiceNo(String value) {
        setInfoByParam("service_no", value);
    }

    public void setPageNo(String value) {
        setInfoByParam("page_no", value);
    }

    public void setRequestNum(String value) {
        setInfoByParam("request_num", value);
    }

    public String getSummary() {
        return getInfoByParam("summary");
    }

    public String getInfoType() {
        return getInfoByParam("info_type");
    }
}
