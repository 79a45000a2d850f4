package com.wellebex.sdk.comm.packet.biz.quote;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's A+H comparison reply (5005), written from its callers: one row per
 * company listed in both markets (a_code, a_code_type, a_name, a_price, h_code, h_code_type, h_name,
 * h_price; prices scaled by 1000, the callers divide by the price unit), walked with an iterator:
 * {@link #setPreviousIndex()} before the first row, then {@link #hasNext()} / {@link #next()}.
 */
public class AnsQuoteSimpleAHPacket extends QuotePacket {

    public static final int FUNCTION_ID = 5005;

    private int cursor = -1;

    public AnsQuoteSimpleAHPacket() {
        super(FUNCTION_ID);
    }

    public AnsQuoteSimpleAHPacket(byte[] data) {
        super(data);
    }

    /** Goes before the first row. */
    public void setPreviousIndex() {
        cursor = -1;
    }

    public boolean hasNext() {
        return cursor + 1 < getRowCount();
    }

    public void next() {
        cursor++;
        setIndex(cursor);
    }

    public CodeInfo getACodeInfo() {
        return new CodeInfo(getInfoByParam("a_code"), getInt("a_code_type"));
    }

    public String getAPrice() {
        return String.valueOf(Math.round(getFloat("a_price") * 1000));
    }

    public String getAName() {
        return getInfoByParam("a_name");
    }

    public CodeInfo getHCodeInfo() {
        return new CodeInfo(getInfoByParam("h_code"), getInt("h_code_type"));
    }

    public String getHPrice() {
        return String.valueOf(Math.round(getFloat("h_price") * 1000));
    }

    public String getHName() {
        return getInfoByParam("h_name");
    }
}
