package com.wellebex.sdk.common.business.packet.message;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MessageContentQuery, written from its callers: message text reply (content).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MessageContentQuery extends BizPacket {

    public static final int FUNCTION_ID = 731004;

    public MessageContentQuery() {
        super(202, FUNCTION_ID);
    }

    public MessageContentQuery(byte[] data) {
        super(data);
    }

    public String getContent() {
        return getInfoByParam("content");
    }
}
