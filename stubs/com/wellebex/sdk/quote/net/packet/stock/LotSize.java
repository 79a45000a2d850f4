package com.wellebex.sdk.quote.net.packet.stock;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.net.protocol.quote.util.HandUtil;

/**
 * Stand-in for the broker SDK's LotSize, written from its callers: shares per lot of a code (see
 * {@link HandUtil}).
 */
public class LotSize {

    public static int getLotSize(CodeInfo codeInfo) {
        return HandUtil.getHand(codeInfo);
    }
}
