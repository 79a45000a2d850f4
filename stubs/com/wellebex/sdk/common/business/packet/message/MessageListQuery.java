package com.wellebex.sdk.common.business.packet.message;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MessageListQuery, written from its callers: message list reply (message_id, title, date, read_flag, total_count).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MessageListQuery extends BizPacket {

    public static final int FUNCTION_ID = 730003;

    public MessageListQuery() {
        super(202, FUNCTION_ID);
    }

    public MessageListQuery(byte[] data) {
        super(data);
    }

    public String getTitle() {
        return getInfoByParam("title");
    }

    public String getReadFlag() {
        return getInfoByParam("read_flag");
    }

    public String getMessageId() {
        return getInfoByParam("message_id");
    }

    public int getTotalCount() {
        try {
            return Integer.parseInt(getInfoByParam("total_count").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getDate() {
        return getInfoByParam("date");
    }

    public void setReadFlag(String value) {
        setInfoByParam("read_flag", value);
    }
}
