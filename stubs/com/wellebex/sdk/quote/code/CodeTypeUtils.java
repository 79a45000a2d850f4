package com.wellebex.sdk.quote.code;

/**
 * Stand-in for the broker SDK's code type helper, written from its callers (see CodeInfo for the
 * code type's parts).
 */
public class CodeTypeUtils {

    /** Market and exchange part of a code type (0x1100 Shanghai stocks, 0x1200 Shenzhen stocks, ...). */
    public static int getMarketType(int codeType) {
        return codeType & 0xFF00;
    }
}
