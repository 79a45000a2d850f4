package com.wellebex.sdk.comm.protocol.packet.util;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;

/**
 * Stand-in for the broker SDK's TradeUnits, written from its callers: shares per hand of a code or
 * of a code type (see {@link HandUtil}).
 */
public class TradeUnits {

    public static int getHand(CodeInfo codeInfo) {
        return HandUtil.getHand(codeInfo);
    }

    public static int getHandSize(int codeType) {
        return HandUtil.getHandOfType(codeType);
    }
}
