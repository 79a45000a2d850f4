package com.wellebex.sdk.net.protocol.packet.info;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * Stand-in for the broker SDK's InfoServiceDataSet, written from its callers: info services reply.
 * Named fields over the table packet (see TablePacket for the API).
 */
public class InfoServiceDataSet extends BizPacket {

    public static final int FUNCTION_ID = 20018;

    public InfoServiceDataSet() {
        super(202, FUNCTION_ID);
    }

    public InfoServiceDataSet(byte[] data) {
        super(data);
    }
}
