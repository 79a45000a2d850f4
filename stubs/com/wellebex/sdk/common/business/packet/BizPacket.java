package com.wellebex.sdk.common.business.packet;

import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for the broker SDK's business packet, written from its callers: a {@link TablePacket}
 * of any subsystem (trade 103, margin 112, info/macs 202/203, ...). See TablePacket for the API.
 */
public class BizPacket extends TablePacket {

    public BizPacket() {
        super();
    }

    public BizPacket(int functionId) {
        super(functionId);
    }

    public BizPacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public BizPacket(byte[] data) {
        super(data);
    }
}
