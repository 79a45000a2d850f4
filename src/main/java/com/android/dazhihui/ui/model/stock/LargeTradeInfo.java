/*
 * Classifies per-minute volume as active buying or selling and into four size tiers, then stores
 * each tier's share of the counted volume. fromMinutes does all the computing and levelOf picks
 * the tier from LEVELS. The getters return the arrays themselves, indexed from 0 for extra large
 * to 3 for small.
 */
package com.android.dazhihui.ui.model.stock;

/**
 * 大单统计：主动买入和卖出的成交量按单笔大小分成特大、大、中、小四档，各档占总成交量的比例（%），
 * 以及参加统计的成交笔数。
 */
public class LargeTradeInfo {

    /** 分档的界限（手）：特大单不少于2000手，大单不少于500手，中单不少于100手 */
    public static final int[] LEVELS = {2000, 500, 100};

    private final float[] buyRatios = new float[4];
    private final float[] sellRatios = new float[4];
    private int totalCount;

    /**
     * 按分时的每分钟成交统计：价格比上一分钟高为主动买入，低为主动卖出，相同时按与均价的高低。
     *
     * @param minutes 每行 {时间, 价格, 均价, 成交量(手)}
     * @param length  有效的行数
     */
    public static LargeTradeInfo fromMinutes(int[][] minutes, int length) {
        LargeTradeInfo info = new LargeTradeInfo();
        long[] buy = new long[4];
        long[] sell = new long[4];
        long total = 0;
        // Null input counts as no rows, and length is capped at the array size.
        int n = minutes == null ? 0 : Math.min(length, minutes.length);
        for (int i = 0; i < n; i++) {
            int price = minutes[i][1];
            // The first minute has no earlier price, so it is compared with its own average price.
            int prev = i == 0 ? minutes[i][2] : minutes[i - 1][1];
            int volume = minutes[i][3];
            // Zero or negative volumes are skipped and count in neither total nor totalCount.
            if (volume <= 0) {
                continue;
            }
            int level = levelOf(volume);
            // Example: a price of 1010 after 1000 is a buy; 1000 after 1000 with an average of
            // 1005 is a sell.
            boolean isBuy = price > prev || (price == prev && price >= minutes[i][2]);
            if (isBuy) {
                buy[level] += volume;
            } else {
                sell[level] += volume;
            }
            total += volume;
            info.totalCount++;
        }
        for (int i = 0; i < 4; i++) {
            // Example: a buy tier of 600 out of a total of 1000 gives 60.0; when total > 0, all
            // buy and sell ratios together sum to 100.
            info.buyRatios[i] = total == 0 ? 0 : buy[i] * 100f / total;
            info.sellRatios[i] = total == 0 ? 0 : sell[i] * 100f / total;
        }
        return info;
    }

    /**
     * Relies on LEVELS descending: 2000 gives 0, 1999 gives 1, 100 gives 2, 99 gives 3.
     */
    static int levelOf(int volume) {
        for (int i = 0; i < LEVELS.length; i++) {
            if (volume >= LEVELS[i]) {
                return i;
            }
        }
        return 3;
    }

    /** 买入各档（特大、大、中、小）占总量的比例 */
    public float[] getBuyRatios() {
        return buyRatios;
    }

    /** 卖出各档（特大、大、中、小）占总量的比例 */
    public float[] getSellRatios() {
        return sellRatios;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
