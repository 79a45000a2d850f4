package com.wellebex.sdk.comm.protocol.packet.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's SimpleStockInfoPacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class SimpleStockInfoPacket extends QuoteFieldsPacket {

    public SimpleStockInfoPacket() {
        super();
    }

    public SimpleStockInfoPacket(byte[] data) {
        super(data);
    }

}
