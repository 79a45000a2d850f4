package com.wellebex.sdk.net.protocol.packet.f10;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's F10IndexPacket, written from its callers: F10 index reply (title, file_path, offset, length).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class F10IndexPacket extends BizPacket {

    public static final int FUNCTION_ID = 501;

    public F10IndexPacket() {
        super(202, FUNCTION_ID);
    }

    public F10IndexPacket(byte[] data) {
        super(data);
    }

    public String getFilePath() {
        return getInfoByParam("file_path");
    }

    public String getOffset() {
        return getInfoByParam("offset");
    }

    public String getLength() {
        return getInfoByParam("length");
    }

    public String getTitle() {
        return getInfoByParam("title");
    }
}
