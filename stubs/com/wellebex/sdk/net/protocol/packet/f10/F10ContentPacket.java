package com.wellebex.sdk.net.protocol.packet.f10;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's F10ContentPacket, written from its callers: F10 text reply (content).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class F10ContentPacket extends BizPacket {

    public static final int FUNCTION_ID = 502;

    public F10ContentPacket() {
        super(202, FUNCTION_ID);
    }

    public F10ContentPacket(byte[] data) {
        super(data);
    }

    public String getContent() {
        return getInfoByParam("content");
    }
}
