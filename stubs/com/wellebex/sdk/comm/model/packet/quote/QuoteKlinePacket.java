package com.wellebex.sdk.comm.model.packet.quote;

import com.wellebex.sdk.common.packet.quote.data.KlinePacket;

/**
 * Stand-in for the broker SDK's QuoteKlinePacket, written from its callers: daily bars (k-line) of a code, oldest first.
 * The request names the code, period, start and count; the reply is read as a {@link KlinePacket}.
 */
public class QuoteKlinePacket extends KlinePacket {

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

}
