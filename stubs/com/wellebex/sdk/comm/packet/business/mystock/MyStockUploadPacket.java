package com.wellebex.sdk.comm.packet.business.mystock;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's MyStockUploadPacket, written from its callers: my stocks upload reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class MyStockUploadPacket extends BizPacket {

    public static final int FUNCTION_ID = 226;

    public MyStockUploadPacket() {
        super(203, FUNCTION_ID);
    }

    public MyStockUploadPacket(byte[] data) {
        super(data);
    }
}
