package com.wellebex.sdk.comm.packet.protocol.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's QuoteLimitTickPacket, written from its callers: today's last deals (ticks) of a code.
 * See QuotePacket for the record getters.
 */
public class QuoteLimitTickPacket extends QuotePacket {

    public static final int FUNCTION_ID = 1539;

    public QuoteLimitTickPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteLimitTickPacket(byte[] data) {
        super(data);
    }

private int cursor = -1;

    /** Goes past the newest tick; next() then walks back to older ones. */
    public void setPreviousIndex() {
        cursor = getRowCount();
    }

    public boolean hasNext() {
        return cursor > 0;
    }

    public void next() {
        cursor--;
        setIndex(cursor);
    }

    public float getPrice() {
        return getFloat("price");
    }

    public long getVolume() {
        return getLong("volume");
    }

    /** Deal time "HHmmss". */
    public int getTime() {
        return getInt("time");
    }

}
