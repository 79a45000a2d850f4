package com.wellebex.sdk.comm.biz.packet.message;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MsgListQuery, written from its callers: message list reply (msg_id, title, date, receipt_status, total_count).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MsgListQuery extends BizPacket {

    public static final int FUNCTION_ID = 730003;

    public MsgListQuery() {
        super(202, FUNCTION_ID);
    }

    public MsgListQuery(byte[] data) {
        super(data);
    }

    public String getMsgId() {
        return getInfoByParam("msg_id");
    }

    public String getReceiptStatus() {
        return getInfoByParam("receipt_status");
    }

    public void setReceiptStatus(String value) {
        setInfoByParam("receipt_status", value);
    }

    public int getTotalCount() {
        try {
            return Integer.parseInt(getInfoByParam("total_count").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getDate() {
        return getInfoByParam("date");
    }
}
