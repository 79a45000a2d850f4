package com.wellebex.sdk.comm.model.packet.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's QuoteKlinePacket, written from its callers: daily bars (k-line) of a code, oldest first.
 * See QuotePacket for the record getters.
 */
public class QuoteKlinePacket extends QuotePacket {

    public static final int FUNCTION_ID = 1026;

    public QuoteKlinePacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteKlinePacket(byte[] data) {
        super(data);
    }

public void setPeriod(int period) {
        setInfoByParam("period", String.valueOf(period));
    }

    public void setBegin(int begin) {
        setInfoByParam("begin", String.valueOf(begin));
    }

    public void setCount(int count) {
        setInfoByParam("count", String.valueOf(count));
    }

    public String getDate() {
        return getInfoByParam("date");
    }

    public float getClosePrice() {
        return getFloat("close_price");
    }

}
