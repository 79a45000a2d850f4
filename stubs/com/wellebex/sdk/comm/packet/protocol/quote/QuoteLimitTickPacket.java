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

    /** Ticks oldest first; the cursor starts on the first one, so next() first moves to the second. */
    private int cursor = 0;

    /** Steps the cursor back one tick, so that the next next() lands on the tick it was on. */
    public void setPreviousIndex() {
        cursor--;
    }

    public boolean hasNext() {
        return cursor + 1 < getRowCount();
    }

    public void next() {
        cursor++;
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
