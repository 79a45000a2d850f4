package com.wellebex.sdk.net.protocol.packet.system;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's FileDownPacket, written from its callers: a file download reply: the address of the file and its content (Base64 in "vc_file_content") (see TablePacket).
 */
public class FileDownPacket extends BizPacket {

    public FileDownPacket() {
        super();
    }

    public FileDownPacket(byte[] data) {
        super(data);
    }

    public String getFileUrl() {
        return getInfoByParam("file_url");
    }
}
