package com.wellebex.sdk.common.time;

/**
 * Stand-in for the broker SDK's time range, written from its callers: opening and closing time as
 * HHmm.
 */
public class TimeRange {

    private final int openTime;
    private final int closeTime;

    public TimeRange(int openTime, int closeTime) {
        this.openTime = openTime;
        this.closeTime = closeTime;
    }

    public int getOpenTime() {
        return openTime;
    }

    public int getCloseTime() {
        return closeTime;
    }
}
