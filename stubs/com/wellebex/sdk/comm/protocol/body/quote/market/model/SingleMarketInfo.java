package com.wellebex.sdk.comm.protocol.body.quote.market.model;

/**
 * Stand-in for the broker SDK's market entry, written from its callers: a market's name and its
 * type (type.code and typeInfo.code are its code type, exchange part only).
 */
public class SingleMarketInfo {

    /** The market's code type. */
    public static class Type {
        public final int code;

        public Type(int code) {
            this.code = code;
        }
    }

    public String name;
    public Type type;
    public Type typeInfo;

    public SingleMarketInfo(int code, String name) {
        this.name = name;
        this.type = new Type(code);
        this.typeInfo = this.type;
    }
}
