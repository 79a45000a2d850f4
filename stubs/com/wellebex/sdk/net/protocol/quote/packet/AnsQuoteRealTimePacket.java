package com.wellebex.sdk.net.protocol.quote.packet;

import com.wellebex.sdk.comm.protocol.packet.quote.QuoteRealTimePacket;

/**
 * Stand-in for the broker SDK's AnsQuoteRealTimePacket, written from its callers: real-time quote reply.
 * See QuotePacket for the record getters.
 */
public class AnsQuoteRealTimePacket extends QuoteRealTimePacket {

    public AnsQuoteRealTimePacket() {
        super();
    }

    public AnsQuoteRealTimePacket(byte[] data) {
        super(data);
    }

}
