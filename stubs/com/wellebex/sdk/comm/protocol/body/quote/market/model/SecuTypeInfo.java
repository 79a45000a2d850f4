package com.wellebex.sdk.comm.protocol.body.quote.market.model;

/**
 * Stand-in for the broker SDK's security type, written from its callers: a kind of security of one
 * market with its code type, name, price decimals and (for market lists) its number of codes.
 */
public class SecuTypeInfo {

    public String name;
    /** Code type (market | exchange | kind, see CodeInfo). */
    public int type;
    /** Divisor of the scaled integer prices of this kind (pushed and ranked values are price x 1000). */
    public int priceUnit = 1000;
    /** Decimals of a price. */
    public int decimals;
    public short count;
    public int pageCount;

    public SecuTypeInfo(int type, String name, int decimals) {
        this.type = type;
        this.name = name;
        this.decimals = decimals;
    }
}
