package com.wellebex.sdk.net.body.quote.packet;

import com.wellebex.sdk.common.packet.quote.data.XrData;

/**
 * Stand-in for the broker SDK's QuoteSimpleXRPacket, written from its callers: ex-rights data of a code (xr_date, bonus_ratio, dividend, allot_ratio, allot_price).
 * Named fields over the table packet (see TablePacket for the API).
 */
public class QuoteSimpleXRPacket extends QuoteSimpleXRBase implements XrData {

    public static final int FUNCTION_ID = 1037;

    public QuoteSimpleXRPacket() {
        super(FUNCTION_ID);
    }

    public QuoteSimpleXRPacket(byte[] data) {
        super(data);
    }
}
