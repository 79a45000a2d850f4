package com.wellebex.sdk.model.time;

/**
 * Stand-in for the broker SDK's trading session, written from its callers: opening and closing time
 * as HHmm (e.g. 930 and 1130).
 */
public class OpenCloseTime {

    private final int openTime;
    private final int closeTime;

    public OpenCloseTime(int openTime, int closeTime) {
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
