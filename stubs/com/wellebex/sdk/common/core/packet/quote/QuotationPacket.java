package com.wellebex.sdk.common.core.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's quotation packet, written from its callers: the base of the app's
 * own quote request packets (a quote packet whose function id the subclass sets).
 */
public class QuotationPacket extends QuotePacket {

    public QuotationPacket() {
        super();
    }

    public QuotationPacket(byte[] data) {
        super(data);
    }
}
