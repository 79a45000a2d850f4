package com.wellebex.sdk.protocol.packet.business.common;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;

/**
 * Stand-in for the broker SDK's HandUnits, written from its callers: shares per hand of a code
 * (see {@link HandUtil}).
 */
public class HandUnits {

    public static int getHand(CodeInfo codeInfo) {
        return HandUtil.getHand(codeInfo);
    }
}
