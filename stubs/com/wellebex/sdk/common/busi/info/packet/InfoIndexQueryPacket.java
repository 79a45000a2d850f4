package com.wellebex.sdk.common.busi.info.packet;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for the broker SDK's InfoIndexQueryPacket, written from its callers: info index of a service, paged (serial_no, title, date, time, summary, info_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoIndexQueryPacket extends BizPacket {

    public static final int FUNCTION_ID = 20526;

    public InfoIndexQueryPacket() {
        super(202, FUNCTION_ID);
    }

    public InfoIndexQueryPacket(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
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

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getDate() {
        return getInfoByParam("date");
    }

    public String getTime() {
        return getInfoByParam("time");
    }

    public String getSummary() {
        return getInfoByParam("summary");
    }

    public String getInfoType() {
        return getInfoByParam("info_type");
    }

    /** Appends the rows of another reply of the same kind (the next page). */
    public void addPacket(TablePacket other) {
        if (other == null) {
            return;
        }
        int keep = getIndex();
        for (int r = 0; r < other.getRowCount(); r++) {
            other.setIndex(r);
            appendRow();
            for (int c = 1; c <= other.getColumnCount(); c++) {
                setInfoByParam(other.getColumnName(c), other.getValue(c));
            }
        }
        setIndex(Math.max(keep, 0));
    }
}
