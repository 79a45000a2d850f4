package com.wellebex.sdk.net.protocol.packet.util;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;

/**
 * Stand-in for the broker SDK's HandUtils, written from its callers: shares per hand of a code
 * (see {@link HandUtil}).
 */
public class HandUtils {

    public static int getHand(CodeInfo codeInfo) {
        return HandUtil.getHand(codeInfo);
    }
}
