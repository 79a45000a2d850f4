/*
 * Gift list response made of a header and gift items, stamped with time, which isSameDay checks
 * against the clock.
 */
package com.android.dzhlibjar.tencent.Model;

import java.util.List;

public class GiftVo {
    public Header header;
    public List<GiftItem> data;
    public static class Header {
        public String error;
        public String vs;
    }

    public static class GiftItem {
        public String id;
        public int type = 1;//1:礼物 2：足球
        public String pCoin;
        public String pName;
        public String pDoc;
        public String pUrl;
        public String dUrl;
        public int countid;
        public String isLink;
    }

    /**
     * 缓存时间与当前时间相差不超过20秒。
     * @return
     */
    public boolean isSameDay() {
        //现在的时间
        long date = System.currentTimeMillis();

        // Compares timestamps, not calendar days: with time 1,000,000 ms, a clock of 1,015,000
        // passes and 1,025,000 fails; abs also accepts stamps in the future.
        return Math.abs(time - date) <= 20000;
    }

    /**
     * Epoch milliseconds; if left at 0, the check fails.
     */
    public long time;

}
