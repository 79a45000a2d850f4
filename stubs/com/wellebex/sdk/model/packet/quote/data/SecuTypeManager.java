package com.wellebex.sdk.model.packet.quote.data;

import com.wellebex.sdk.common.api.packet.quote.model.secu.SimpleSecuType;
import com.wellebex.sdk.comm.protocol.body.quote.market.model.SecuTypeInfo;
import com.wellebex.sdk.net.protocol.packet.quote.NumberFormats;

/**
 * Stand-in for the broker SDK's security type manager, written from its callers: the security
 * type of a code type (from the market table of NumberFormats).
 */
public class SecuTypeManager {

    private static final SecuTypeManager INSTANCE = new SecuTypeManager();

    public static SecuTypeManager getInstance() {
        return INSTANCE;
    }

    /** The security type of a code type, or null when unknown. */
    public SimpleSecuType getSecuType(int codeType) {
        SecuTypeInfo info = NumberFormats.getInstance().getSecuTypeInfo(codeType);
        return info == null ? null : new SimpleSecuType(info);
    }
}
