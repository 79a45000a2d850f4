package com.wellebex.sdk.comm.protocol.body.quote.market.model;

/**
 * Stand-in for the broker SDK's security type, written from its callers: a kind of security of one
 * market with its code type, name, price decimals and (for market lists) its number of codes.
 */
public class SecuTypeInfo {

    public String name;
    /** Code type (market | exchange | kind, see CodeInfo). */
    public int type;
    /** Decimals of a price. */
    public int priceUnit;
    public int count;
    public int pageCount;

    public SecuTypeInfo(int type, String name, int priceUnit) {
        this.type = type;
        this.name = name;
        this.priceUnit = priceUnit;
    }
}
