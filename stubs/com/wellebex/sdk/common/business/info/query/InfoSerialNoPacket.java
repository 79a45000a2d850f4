package com.wellebex.sdk.common.business.info.query;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's InfoSerialNoPacket, written from its callers: info serial numbers of a service (info_id, title, info_date, label prefix/suffix).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoSerialNoPacket extends BizPacket {

    public static final int FUNCTION_ID = 730011;

    public InfoSerialNoPacket() {
        super(202, FUNCTION_ID);
    }

    public InfoSerialNoPacket(byte[] data) {
        super(data);
    }

    public String getInfoId() {
        return getInfoByParam("info_id");
    }

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getLabelPrefix() {
        return getInfoByParam("label_prefix");
    }

    public String getLabelSuffix() {
        return getInfoByParam("label_suffix");
    }

    public String getInfoDate() {
        return getInfoByParam("info_date");
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public void setInfoService(String value) {
        setInfoByParam("info_service", value);
    }

    public void setPageNo(String value) {
        setInfoByParam("page_no", value);
    }

    public void setRowCount(String value) {
        setInfoByParam("row_count", value);
    }
}
