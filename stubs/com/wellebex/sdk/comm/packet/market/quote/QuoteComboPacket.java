package com.wellebex.sdk.comm.packet.market.quote;

/**
 * Stand-in for the broker SDK's QuoteComboPacket, written from its callers: several quote requests sent as one.
 * See QuotePacket for the record getters.
 */
public class QuoteComboPacket extends ComboPacket {

    public QuoteComboPacket() {
        super();
    }

    public QuoteComboPacket(byte[] data) {
        super(data);
    }

}
