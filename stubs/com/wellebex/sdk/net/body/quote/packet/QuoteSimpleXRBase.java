package com.wellebex.sdk.net.body.quote.packet;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in: the ex-rights fields (xr_date, bonus_ratio, dividend, allot_ratio, allot_price) shared by
 * QuoteSimpleXRPacket and QuoteSimpleXRHKPacket; one row per ex-rights date (see TablePacket for the API).
 */
public abstract class QuoteSimpleXRBase extends QuotePacket {

    protected QuoteSimpleXRBase(int functionId) {
        super(functionId);
    }

    protected QuoteSimpleXRBase(byte[] data) {
        super(data);
    }

    public int getXrDate() {
        return getInt("xr_date");
    }

    public float getBonusRatio() {
        return getFloat("bonus_ratio");
    }

    public float getDividend() {
        return getFloat("dividend");
    }

    public float getAllotRatio() {
        return getFloat("allot_ratio");
    }

    public float getAllotPrice() {
        return getFloat("allot_price");
    }
}
