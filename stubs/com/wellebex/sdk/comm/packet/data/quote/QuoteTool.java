package com.wellebex.sdk.comm.packet.data.quote;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;

/**
 * Stand-in for the broker SDK's QuoteTool, written from its callers: price decimals of a code (see
 * NumberFormats).
 */
public class QuoteTool {

    public static int getDecimalDigits(CodeInfo codeInfo) {
        return NumberFormats.getDecimalCount(codeInfo);
    }
}
