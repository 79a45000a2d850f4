package com.wellebex.sdk.comm.packet.data.quote;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's QuoteSimpleStockInfoPacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class QuoteSimpleStockInfoPacket extends QuoteFieldsPacket {

    public QuoteSimpleStockInfoPacket() {
        super();
    }

    public QuoteSimpleStockInfoPacket(byte[] data) {
        super(data);
    }

}
