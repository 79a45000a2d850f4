package com.wellebex.sdk.net.packet.info.serial;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in: what the info list packets (QuoteDataSet, InfoIndexQuery, InfoIndexQueryPacket) share: function 20526
 * of subsystem 202, paged rows of serial_no, title, date, time. Named fields over the table packet (see TablePacket for the API).
 */
public abstract class InfoListBase extends BizPacket {

    public static final int FUNCTION_ID = 20526;

    protected InfoListBase() {
        super(202, FUNCTION_ID);
    }

    /** A list packet of another function of subsystem 202 (the info index query is 730011). */
    protected InfoListBase(int functionId) {
        super(202, functionId);
    }

    protected InfoListBase(byte[] data) {
        super(data);
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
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
