package com.wellebex.armo.sdk.common.packet.quote.fields;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's FieldsPacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class FieldsPacket extends QuoteFieldsPacket {

    public FieldsPacket() {
        super();
    }

    public FieldsPacket(byte[] data) {
        super(data);
    }

}
