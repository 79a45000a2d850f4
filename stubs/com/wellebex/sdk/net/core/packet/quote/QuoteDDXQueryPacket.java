package com.wellebex.sdk.net.core.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's DDX query (5015), written from its callers: the request names a
 * code; the reply has its big-order difference (ddx, in percent).
 */
public class QuoteDDXQueryPacket extends QuotePacket {

    public static final int FUNCTION_ID = 5015;

    public QuoteDDXQueryPacket() {
        super(FUNCTION_ID);
    }

    public QuoteDDXQueryPacket(byte[] data) {
        super(data);
    }

    /** DDX of a code, 0 when the reply has no record of it. */
    public float getDdx(CodeInfo codeInfo) {
        return matchesCode(codeInfo) ? getFloat("ddx") : 0;
    }
}
