package com.wellebex.sdk.common.model.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's SimpleInfoPacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class SimpleInfoPacket extends QuoteFieldsPacket {

    public SimpleInfoPacket() {
        super();
    }

    public SimpleInfoPacket(byte[] data) {
        super(data);
    }

}
