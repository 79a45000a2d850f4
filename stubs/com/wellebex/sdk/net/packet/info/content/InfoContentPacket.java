package com.wellebex.sdk.net.packet.info.content;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's InfoContentPacket, written from its callers: info text reply (content).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoContentPacket extends BizPacket {

    public static final int FUNCTION_ID = 20524;

    public InfoContentPacket() {
        super(202, FUNCTION_ID);
    }

    public InfoContentPacket(byte[] data) {
        super(data);
    }

    public String getContent() {
        return getInfoByParam("content");
    }
}
