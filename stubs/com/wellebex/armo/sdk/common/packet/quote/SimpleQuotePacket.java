package com.wellebex.armo.sdk.common.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's SimpleQuotePacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class SimpleQuotePacket extends QuoteFieldsPacket {

    public SimpleQuotePacket() {
        super();
    }

    public SimpleQuotePacket(byte[] data) {
        super(data);
    }

}
