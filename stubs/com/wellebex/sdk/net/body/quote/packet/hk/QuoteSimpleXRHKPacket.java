package com.wellebex.sdk.net.body.quote.packet.hk;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.common.packet.quote.data.hk.XrHkData;

/**
 * Stand-in for the broker SDK's Hong Kong ex-rights quote packet, written from its callers: the
 * request names one code (setCodeInfo); the reply has one row per ex-rights date.
 */
public class QuoteSimpleXRHKPacket extends QuotePacket implements XrHkData {

    public static final int FUNCTION_ID = 5014;

    public QuoteSimpleXRHKPacket() {
        super(FUNCTION_ID);
    }

    public QuoteSimpleXRHKPacket(byte[] data) {
        super(data);
    }

    @Override
    public int getXrDate() {
        return getInt("xr_date");
    }

    @Override
    public float getBonusRatio() {
        return getFloat("bonus_ratio");
    }

    @Override
    public float getDividend() {
        return getFloat("dividend");
    }

    @Override
    public float getAllotRatio() {
        return getFloat("allot_ratio");
    }

    @Override
    public float getAllotPrice() {
        return getFloat("allot_price");
    }
}
