package com.wellebex.sdk.net.body.quote.packet.hk;

import com.wellebex.sdk.common.packet.quote.data.hk.XrHkData;
import com.wellebex.sdk.net.body.quote.packet.QuoteSimpleXRBase;

/**
 * Stand-in for the broker SDK's Hong Kong ex-rights quote packet, written from its callers: the
 * request names one code (setCodeInfo); the reply has one row per ex-rights date.
 */
public class QuoteSimpleXRHKPacket extends QuoteSimpleXRBase implements XrHkData {

    public static final int FUNCTION_ID = 5014;

    public QuoteSimpleXRHKPacket() {
        super(FUNCTION_ID);
    }

    public QuoteSimpleXRHKPacket(byte[] data) {
        super(data);
    }
}
