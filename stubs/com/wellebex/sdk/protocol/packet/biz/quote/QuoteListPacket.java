package com.wellebex.sdk.protocol.packet.biz.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.packet.quote.data.QuoteListData;

/**
 * Stand-in for the broker SDK's quote list packet, written from its callers: a reply with one quote
 * record per code, shown as a list (see QuotePacket for the record getters).
 */
public class QuoteListPacket extends QuotePacket implements QuoteListData {

    public QuoteListPacket() {
        super();
    }

    public QuoteListPacket(byte[] data) {
        super(data);
    }
}
