package com.wellebex.sdk.common.packet.quote.data;

/**
 * Stand-in for the broker SDK's ex-rights data (A shares), written from its callers: one record per
 * ex-rights date, read at the current index. A kline packet uses it to adjust its prices.
 */
public interface XrData {

    /** Number of ex-rights records. */
    int getDataSize();

    /** Moves to a record (0-based). */
    void setIndex(int index);

    /** Ex-rights date of the current record (yyyyMMdd). */
    int getXrDate();

    /** Bonus shares per share. */
    float getBonusRatio();

    /** Cash dividend per share. */
    float getDividend();

    /** Rights shares per share. */
    float getAllotRatio();

    /** Price of a rights share. */
    float getAllotPrice();
}
