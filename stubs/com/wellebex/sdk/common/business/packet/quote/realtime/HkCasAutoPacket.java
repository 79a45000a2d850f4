package com.wellebex.sdk.common.business.packet.quote.realtime;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.quote.model.CasInfo;

/**
 * Stand-in for the broker SDK's pushed Hong Kong closing-auction data, written from its callers:
 * one record per code with the reference price and the price band.
 */
public class HkCasAutoPacket extends QuotePacket {

    public static final int FUNCTION_ID = 102;

    public HkCasAutoPacket() {
        super(FUNCTION_ID);
    }

    public HkCasAutoPacket(byte[] data) {
        super(data);
    }

    /** The code's price band, or null when the push has no record for it. */
    public CasInfo getCasInfo(CodeInfo codeInfo) {
        if (!matchesCode(codeInfo)) {
            return null;
        }
        return new CasInfo(getFloat("ref_price"), getFloat("lower_price"), getFloat("upper_price"));
    }
}
