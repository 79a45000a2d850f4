package com.wellebex.sdk.common.market;

/**
 * Stand-in for the broker SDK's code type helper, written from its callers (see CodeInfo).
 */
public class CodeTypeUtil {

    /** Market part (0x1000 stocks, 0x2000 futures, ...). */
    public static int getMarket(int codeType) {
        return codeType & 0xF000;
    }

    /** Kind part (0 index, 1 A share, ...). */
    public static int getSubType(int codeType) {
        return codeType & 0x00FF;
    }
}
