package com.wellebex.sdk.common.packet.quote.util;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;

/**
 * Stand-in for the broker SDK's HandUnit, written from its callers: shares per hand of a code
 * (see {@link HandUtil}).
 */
public class HandUnit {

    public static int getUnit(CodeInfo codeInfo) {
        return HandUtil.getHand(codeInfo);
    }
}
