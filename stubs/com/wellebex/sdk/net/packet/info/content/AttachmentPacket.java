package com.wellebex.sdk.net.packet.info.content;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's AttachmentPacket, written from its callers: an attachment list of an information item (see TablePacket).
 */
public class AttachmentPacket extends BizPacket {

    public AttachmentPacket() {
        super();
    }

    public AttachmentPacket(byte[] data) {
        super(data);
    }

    public String getFileName() {
        return getInfoByParam("file_name");
    }

    public String getFilePath() {
        return getInfoByParam("file_path");
    }

    public String getFileExt() {
        return getInfoByParam("file_ext");
    }

    public String getFileSize() {
        return getInfoByParam("file_size");
    }

    public void setIndexNo(String indexNo) {
        setInfoByParam("index_no", indexNo);
    }
}
