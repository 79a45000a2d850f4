package com.wellebex.sdk.net.packet.biz.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's StockInfoIndexPacket, written from its callers: info index of a stock reply (serial_no, title, send_date, group, file_path).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class StockInfoIndexPacket extends BizPacket {

    public static final int FUNCTION_ID = 207;

    public StockInfoIndexPacket() {
        super(202, FUNCTION_ID);
    }

    public StockInfoIndexPacket(byte[] data) {
        super(data);
    }

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getSerial() {
        return getInfoByParam("serial");
    }

    public String getDate() {
        return getInfoByParam("date");
    }

    public String getCGroup() {
        return getInfoByParam("c_group");
    }

    public String getVcFilePath() {
        return getInfoByParam("vc_file_path");
    }

    public String getSerialNo() {
        return getInfoByParam("serial_no");
    }

    public String getSendDate() {
        return getInfoByParam("send_date");
    }

    public String getGroup() {
        return getInfoByParam("group");
    }

    public String getFilePath() {
        return getInfoByParam("file_path");
    }
}
