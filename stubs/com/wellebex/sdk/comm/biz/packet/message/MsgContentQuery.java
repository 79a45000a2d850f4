package com.wellebex.sdk.comm.biz.packet.message;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MsgContentQuery, written from its callers: message text reply (content).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MsgContentQuery extends BizPacket {

    public static final int FUNCTION_ID = 731004;

    public MsgContentQuery() {
        super(202, FUNCTION_ID);
    }

    public MsgContentQuery(byte[] data) {
        super(data);
    }

    public String getContent() {
        return getInfoByParam("content");
    }
}
