package com.wellebex.armo.sdk.a.a.c;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for a broker SDK class under its short (obfuscated) name, written from its callers:
 * the quote packet (see QuotePacket): h() answer data, b(code) moves to the code's record.
 */
public class p extends QuotePacket {

    public p() {
        super();
    }

    public p(int functionId) {
        super(functionId);
    }

    public p(byte[] data) {
        super(data);
    }

    public Object h() {
        return getAnsDataObj();
    }

    public boolean b(CodeInfo codeInfo) {
        return matchesCode(codeInfo);
    }

}
