package com.wellebex.sdk.common.packet.business.info;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for the broker SDK's InfoIndexQuery, written from its callers: info index of a service, paged (serial_no, title, date, time, summary, content_type).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoIndexQuery extends BizPacket {

    public static final int FUNCTION_ID = 20526;

    public InfoIndexQuery() {
        super(202, FUNCTION_ID);
    }

    public InfoIndexQuery(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getTime() {
        return getInfoByParam("time");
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

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getDate() {
        return getInfoByParam("date");
    }

    public String getSummary() {
        return getInfoByParam("summary");
    }

    public String getContentType() {
        return getInfoByParam("content_type");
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
