package com.wellebex.sdk.net.protocol.quote.util;

import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's hand (lot) utility, written from its callers: how many shares make
 * one hand for a code. Bonds trade in hands of 10; everything else here in hands of 100.
 */
public class HandUtil {

    /** Kind part of a bond's code type (see CodeInfo: market | exchange | kind). */
    private static final int KIND_BOND = 3;

    /** Shares per hand of a code type. */
    public static int getHandOfType(int codeType) {
        return (codeType & 0x0F) == KIND_BOND && (codeType & 0xF000) == 0x1000 ? 10 : 100;
    }

    /** Shares per hand of a code. */
    public static int getHand(CodeInfo codeInfo) {
        return codeInfo == null ? 100 : getHandOfType(codeInfo.getCodeType());
    }

    /** Same as {@link #getHand(CodeInfo)}. */
    public static int getHandUnit(CodeInfo codeInfo) {
        return getHand(codeInfo);
    }
}
