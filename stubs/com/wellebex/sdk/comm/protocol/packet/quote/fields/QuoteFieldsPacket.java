package com.wellebex.sdk.comm.protocol.packet.quote.fields;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;

/**
 * Stand-in for the broker SDK's QuoteFieldsPacket, written from its callers: static fields of codes (name, previous close, limits, shares).
 * See QuotePacket for the record getters.
 */
public class QuoteFieldsPacket extends QuotePacket {

    public static final int FUNCTION_ID = 1039;

    public QuoteFieldsPacket() {
        super();
        setFunctionId(FUNCTION_ID);
    }

    public QuoteFieldsPacket(byte[] data) {
        super(data);
    }

/** Asks for one more field (the server sends all it has). */
    public void addField(byte field) {
        setInfoByParam("fields", (getInfoByParam("fields") == null ? "" : getInfoByParam("fields") + ",") + field);
    }

    public void setFields(byte[] fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; fields != null && i < fields.length; i++) {
            sb.append(i == 0 ? "" : ",").append(fields[i]);
        }
        setInfoByParam("fields", sb.toString());
    }

    public void setFlag(byte flag) {
        setInfoByParam("flag", String.valueOf(flag));
    }

    public long getTotalShares() {
        return getLong("total_shares");
    }

    public long getCirculatingShares() {
        return getLong("circulating_shares");
    }

    public float getEarningsPerShare() {
        return getFloat("eps");
    }

    public int getStopFlag() {
        return getInt("stop_flag");
    }

    /** Option contract of the code asked for: option_code, option_name, contract_unit, exercise_price, start_date, end_date. */
    public com.wellebex.sdk.model.OptionInfo getOptionInfo() {
        return new com.wellebex.sdk.model.OptionInfo(getInfoByParam("option_code"), getInfoByParam("option_name"),
                getInt("contract_unit"), getInt("exercise_price"), getInt("start_date"), getInt("end_date"));
    }

    public long getFiveDayVolume() {
        return getLong("five_day_volume");
    }

    public int getCurrentQuarter() {
        int q = getInt("quarter");
        return q == 0 ? 4 : q;
    }

}
