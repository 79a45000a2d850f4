package com.wellebex.sdk.net.protocol.packet.quote.init.entity;

/**
 * Stand-in for the broker SDK's quote init entry, written from its callers: one market of the quote
 * initialisation reply, with the date the market was initialised (yyyyMMdd).
 */
public class QuoteInitEntry {

    public int initDate;
    public int marketType;
    public String marketName;

    public QuoteInitEntry(int marketType, String marketName, int initDate) {
        this.marketType = marketType;
        this.marketName = marketName;
        this.initDate = initDate;
    }
}
