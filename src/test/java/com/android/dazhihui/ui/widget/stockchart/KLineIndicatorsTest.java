package com.android.dazhihui.ui.widget.stockchart;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** Indicator maths of the K-line chart on a three- and five-bar series (values x1000 where scaled). */
public class KLineIndicatorsTest {

    /** rows: date, open, high, low, close, volume */
    private static final int[][] BARS = {
            {20240102, 9, 12, 8, 10, 100},
            {20240103, 10, 13, 9, 12, 200},
            {20240104, 12, 12, 10, 11, 300},
    };

    @Test
    public void movingAverageStartsAtItsPeriod() {
        long[] closes = {1000, 1100, 1200, 1300, 1400};
        assertArrayEquals(new long[]{0, 0, 1100, 1200, 1300}, KLineIndicators.ma(closes, 3));
        long[][] lines = KLineIndicators.volumeMa(new long[]{100, 200, 300}, new int[]{1, 2});
        assertArrayEquals(new long[]{300, 250}, lines[2]);
        assertArrayEquals(new long[]{100, 0}, lines[0]);
    }

    @Test
    public void macdFollowsEmaRecursion() {
        int[][] m = KLineIndicators.macd(BARS, 2, 3, 2);
        // DIF = EMA2 - EMA3: 0, 1/3, 1/9; DEA = EMA2(DIF); MACD = 2 * (DIF - DEA)
        assertArrayEquals(new int[]{0, 0, 0}, m[0]);
        assertArrayEquals(new int[]{333, 222, 222}, m[1]);
        assertArrayEquals(new int[]{111, 148, -74}, m[2]);
    }

    @Test
    public void kdjUsesHighestHighAndLowestLowOfThePeriod() {
        int[][] kdj = KLineIndicators.kdj(BARS, 3, 3, 3);
        assertArrayEquals(new int[]{50000, 50000, 50000}, kdj[0]);
        // RSV = (12-8)/(13-8) = 80: K = 60, D = 53.333, J = 73.333
        assertArrayEquals(new int[]{60000, 53333, 73333}, kdj[1]);
        // RSV = (11-8)/(13-8) = 60: K = 60, D = 55.556, J = 68.889
        assertArrayEquals(new int[]{60000, 55556, 68889}, kdj[2]);
    }

    @Test
    public void extremesSkipUndrawnAverages() {
        long[][] rows = {{0, 0}, {1500, 0}, {1200, 1300}};
        assertArrayEquals(new long[]{1500, 1200}, KLineIndicators.extremes(rows, 0, 3, true));
        assertArrayEquals(new long[]{0, 0}, KLineIndicators.extremes(rows, 0, 1, true));
    }
}
