package com.wellebex.sdk.common.model.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's QuoteSimplePacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class QuoteSimplePacket extends QuoteFieldsPacket {

    public QuoteSimplePacket() {
        super();
    }

    public QuoteSimplePacket(byte[] data) {
        super(data);
    }

}
