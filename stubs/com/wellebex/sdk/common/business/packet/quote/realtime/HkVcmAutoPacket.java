package com.wellebex.sdk.common.business.packet.quote.realtime;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.sdk.quote.model.VcmInfo;

/**
 * Stand-in for the broker SDK's pushed Hong Kong volatility-control data, written from its callers:
 * one record per code with the reference price, the price band and the cooling-off period.
 */
public class HkVcmAutoPacket extends QuotePacket {

    public static final int FUNCTION_ID = 103;

    public HkVcmAutoPacket() {
        super(FUNCTION_ID);
    }

    public HkVcmAutoPacket(byte[] data) {
        super(data);
    }

    /** The code's price band, or null when the push has no record for it. */
    public VcmInfo getVcmInfo(CodeInfo codeInfo) {
        if (!matchesCode(codeInfo)) {
            return null;
        }
        return new VcmInfo(getFloat("ref_price"), getFloat("lower_price"), getFloat("upper_price"),
                getInfoByParam("start_time"), getInfoByParam("end_time"));
    }
}
