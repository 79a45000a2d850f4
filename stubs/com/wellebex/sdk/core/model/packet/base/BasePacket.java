package com.wellebex.sdk.core.model.packet.base;

import com.wellebex.sdk.core.packet.table.TablePacket;

/**
 * Stand-in for the broker SDK's base packet, written from its callers: the common type the packet
 * factories hand back (quote packets extend it). See TablePacket for the table API.
 */
public class BasePacket extends TablePacket {

    public BasePacket() {
        super();
    }

    public BasePacket(int functionId) {
        super(functionId);
    }

    public BasePacket(int subSystemNo, int functionId) {
        super(subSystemNo, functionId);
    }

    public BasePacket(byte[] data) {
        super(data);
    }
}
