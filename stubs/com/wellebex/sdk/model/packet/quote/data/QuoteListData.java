package com.wellebex.sdk.model.packet.quote.data;

/**
 * Stand-in for the broker SDK's quote list data, written from its callers: a list of quote records
 * that a list adapter shows, one per row.
 */
public interface QuoteListData {

    /** Number of records. */
    int getDataSize();

    /** Moves to a record (0-based). */
    void setIndex(int index);
}
