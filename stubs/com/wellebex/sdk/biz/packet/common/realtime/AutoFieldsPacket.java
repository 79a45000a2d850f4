package com.wellebex.sdk.biz.packet.common.realtime;

import com.wellebex.sdk.comm.protocol.packet.quote.fields.QuoteFieldsPacket;

/**
 * Stand-in for the broker SDK's AutoFieldsPacket, written from its callers: static fields of codes.
 * See QuotePacket for the record getters.
 */
public class AutoFieldsPacket extends QuoteFieldsPacket {

    public AutoFieldsPacket() {
        super();
    }

    public AutoFieldsPacket(byte[] data) {
        super(data);
    }

}
