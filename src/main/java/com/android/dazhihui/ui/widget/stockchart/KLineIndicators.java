/*
 * Static calculators that turn rows of K data, read through the COL_ indices, into result arrays
 * aligned row for row with the input. Moving averages from ma stay in the input's units as longs
 * and leave zeros before their window fills. The other indicators compute in double over windows
 * that shrink near the start (mean, highest, lowest), then multiply by SCALE and round through
 * scaled. toLong widens int results into long rows, and extremes finds the range to plot over a
 * slice of rows.
 */
package com.android.dazhihui.ui.widget.stockchart;

/**
 * K线技术指标的计算。K线数据每行为 [日期, 开, 高, 低, 收, 成交量, 成交额]，价格为放大后的整数
 * （乘以10的小数位数次方）。
 * <p>
 * 均线（价格和成交量）与K线同单位，不足周期的K线为0（不画）。其余指标的值乘以1000保存为整数：
 * MACD、DMA、BOLL按K线的价格单位，KDJ、RSI、BIAS、CCI、W&R按指标本身的数值；
 * 不足周期时按已有的K线计算。
 */
public final class KLineIndicators {

    /** 指标值的放大倍数 */
    public static final int SCALE = 1000;

    public static final int COL_DATE = 0;
    public static final int COL_OPEN = 1;
    public static final int COL_HIGH = 2;
    public static final int COL_LOW = 3;
    public static final int COL_CLOSE = 4;
    public static final int COL_VOLUME = 5;

    private KLineIndicators() {
    }

    private static int scaled(double v) {
        // Multiplies by SCALE and rounds to the nearest integer; for example, 12.3456 becomes
        // 12346.
        return (int) Math.round(v * SCALE);
    }

    /** 某一列的N日简单平均，前N-1根为0 */
    public static long[] ma(long[] values, int n) {
        // The output starts filled with zeros, so rows before the window is full stay 0, and n <=
        // 0 returns all zeros.
        long[] out = new long[values.length];
        if (n <= 0) {
            return out;
        }
        // Keeps a running sum, adding the new value and dropping the one that leaves the window.
        // For example, with n = 3 the values 10, 20, 30, 40 give 0, 0, 20, 30.
        long sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
            if (i >= n) {
                sum -= values[i - n];
            }
            if (i >= n - 1) {
                out[i] = Math.round((double) sum / n);
            }
        }
        return out;
    }

    public static long[] column(int[][] k, int col) {
        long[] out = new long[k.length];
        for (int i = 0; i < k.length; i++) {
            out[i] = k[i][col];
        }
        return out;
    }

    /** 收盘价均线，每行为各周期的均线值 */
    public static long[][] priceMa(int[][] k, int[] periods) {
        return lines(column(k, COL_CLOSE), periods);
    }

    /** 成交量均线，每行为各周期的均线值 */
    public static long[][] volumeMa(long[] volumes, int[] periods) {
        return lines(volumes, periods);
    }

    private static long[][] lines(long[] values, int[] periods) {
        // Lays out each period's average as its own column, so row i holds every period's value
        // for input row i.
        long[][] out = new long[values.length][periods.length];
        for (int p = 0; p < periods.length; p++) {
            long[] line = ma(values, periods[p]);
            for (int i = 0; i < values.length; i++) {
                out[i][p] = line[i];
            }
        }
        return out;
    }

    /** 指数平均，第一根取原值：EMA = (2*X + (N-1)*EMA') / (N+1) */
    static double[] ema(double[] x, int n) {
        double[] out = new double[x.length];
        for (int i = 0; i < x.length; i++) {
            // Seeds the average with the first value and then blends each new value with weight
            // 2/(n+1). For example, with n = 12, x0 = 10 and x1 = 23, out1 = (46 + 11 * 10) / 13 =
            // 12. Empty input returns an empty array without reading x[0].
            out[i] = i == 0 ? x[0] : (2 * x[i] + (n - 1) * out[i - 1]) / (n + 1);
        }
        return out;
    }

    private static double[] closes(int[][] k) {
        double[] c = new double[k.length];
        for (int i = 0; i < k.length; i++) {
            c[i] = k[i][COL_CLOSE];
        }
        return c;
    }

    /** 最近N根（不足时为已有的）的平均 */
    private static double mean(double[] x, int end, int n) {
        // Clips the window at the first row; for example, end = 2 with n = 5 averages only the 3
        // values available.
        int start = Math.max(0, end - n + 1);
        double sum = 0;
        for (int i = start; i <= end; i++) {
            sum += x[i];
        }
        return sum / (end - start + 1);
    }

    private static double highest(int[][] k, int end, int n) {
        int start = Math.max(0, end - n + 1);
        // Seeds the search with the first row of the window, so the window is never empty while
        // end >= 0.
        double h = k[start][COL_HIGH];
        for (int i = start + 1; i <= end; i++) {
            h = Math.max(h, k[i][COL_HIGH]);
        }
        return h;
    }

    private static double lowest(int[][] k, int end, int n) {
        int start = Math.max(0, end - n + 1);
        double l = k[start][COL_LOW];
        for (int i = start + 1; i <= end; i++) {
            l = Math.min(l, k[i][COL_LOW]);
        }
        return l;
    }

    /**
     * MACD(短,长,中)：DIF = EMA(C,短) - EMA(C,长)，DEA = EMA(DIF,中)，MACD = 2*(DIF-DEA)。
     * 每行为 [DIF, DEA, MACD]。
     */
    public static int[][] macd(int[][] k, int shortN, int longN, int midN) {
        double[] c = closes(k);
        // Both averages start at the first close, so DIF, DEA and MACD all begin at 0.
        double[] s = ema(c, shortN);
        double[] l = ema(c, longN);
        double[] dif = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            dif[i] = s[i] - l[i];
        }
        double[] dea = ema(dif, midN);
        int[][] out = new int[c.length][3];
        for (int i = 0; i < c.length; i++) {
            out[i][0] = scaled(dif[i]);
            out[i][1] = scaled(dea[i]);
            out[i][2] = scaled(2 * (dif[i] - dea[i]));
        }
        return out;
    }

    /**
     * KDJ(N,M1,M2)：RSV = (C-LLV(L,N))/(HHV(H,N)-LLV(L,N))*100，K = SMA(RSV,M1,1)，
     * D = SMA(K,M2,1)，J = 3K-2D；K、D从50开始。每行为 [K, D, J]。
     */
    public static int[][] kdj(int[][] k, int n, int m1, int m2) {
        int[][] out = new int[k.length][3];
        // K and D are seeded with 50 before the first row is read.
        double kv = 50;
        double dv = 50;
        for (int i = 0; i < k.length; i++) {
            double h = highest(k, i, n);
            double l = lowest(k, i, n);
            // A flat window (high equals low) would divide by zero, so RSV is set to 50.
            double rsv = h == l ? 50 : (k[i][COL_CLOSE] - l) / (h - l) * 100;
            // Smooths K with weight 1/m1; for example, with m1 = 3, kv = 50 and rsv = 80, K
            // becomes (100 + 80) / 3 = 60. D smooths K the same way with m2.
            kv = ((m1 - 1) * kv + rsv) / m1;
            dv = ((m2 - 1) * dv + kv) / m2;
            out[i][0] = scaled(kv);
            out[i][1] = scaled(dv);
            out[i][2] = scaled(3 * kv - 2 * dv);
        }
        return out;
    }

    /**
     * RSI(N)：SMA(MAX(C-C',0),N,1)/SMA(ABS(C-C'),N,1)*100，每行为各周期的值；
     * 平均从第二根的涨跌开始；没有涨跌时取50。
     */
    public static int[][] rsi(int[][] k, int[] periods) {
        double[] c = closes(k);
        int[][] out = new int[c.length][periods.length];
        for (int p = 0; p < periods.length; p++) {
            int n = periods[p];
            double up = 0;
            double all = 0;
            for (int i = 0; i < c.length; i++) {
                // The first row has no previous close. Row 1 seeds both averages with its own
                // change instead of smoothing from zero; for example, closes of 100 and then 110
                // give up = all = 10 and an RSI of 100.
                double diff = i == 0 ? 0 : c[i] - c[i - 1];
                if (i == 1) {
                    up = Math.max(diff, 0);
                    all = Math.abs(diff);
                } else if (i > 1) {
                    up = (Math.max(diff, 0) + (n - 1) * up) / n;
                    all = (Math.abs(diff) + (n - 1) * all) / n;
                }
                // An RSI of 50 is used while there has been no movement, and this includes row 0.
                out[i][p] = scaled(all == 0 ? 50 : up / all * 100);
            }
        }
        return out;
    }

    /** BIAS(N) = (C - MA(C,N)) / MA(C,N) * 100，每行为各周期的值 */
    public static int[][] bias(int[][] k, int[] periods) {
        double[] c = closes(k);
        int[][] out = new int[c.length][periods.length];
        for (int p = 0; p < periods.length; p++) {
            for (int i = 0; i < c.length; i++) {
                double m = mean(c, i, periods[p]);
                // A zero average would divide by zero, so BIAS is 0 in that case.
                out[i][p] = scaled(m == 0 ? 0 : (c[i] - m) / m * 100);
            }
        }
        return out;
    }

    /** CCI(N)：TYP = (H+L+C)/3，(TYP - MA(TYP,N)) / (0.015 * AVEDEV(TYP,N)) */
    public static int[][] cci(int[][] k, int n) {
        double[] typ = new double[k.length];
        for (int i = 0; i < k.length; i++) {
            // The three prices are added as ints and then divided by 3.0, so the typical price
            // keeps its fraction.
            typ[i] = (k[i][COL_HIGH] + k[i][COL_LOW] + k[i][COL_CLOSE]) / 3.0;
        }
        int[][] out = new int[k.length][1];
        for (int i = 0; i < k.length; i++) {
            double m = mean(typ, i, n);
            int start = Math.max(0, i - n + 1);
            double dev = 0;
            for (int j = start; j <= i; j++) {
                dev += Math.abs(typ[j] - m);
            }
            // Mean absolute deviation from m over the same shrinking window that mean used.
            dev /= (i - start + 1);
            // Zero deviation, for example on the first row, gives 0 instead of a division by zero.
            out[i][0] = scaled(dev == 0 ? 0 : (typ[i] - m) / (0.015 * dev));
        }
        return out;
    }

    /** W&R(N) = (HHV(H,N) - C) / (HHV(H,N) - LLV(L,N)) * 100，每行为各周期的值 */
    public static int[][] wr(int[][] k, int[] periods) {
        int[][] out = new int[k.length][periods.length];
        for (int p = 0; p < periods.length; p++) {
            for (int i = 0; i < k.length; i++) {
                double h = highest(k, i, periods[p]);
                double l = lowest(k, i, periods[p]);
                // A flat window gives 0 instead of a division by zero.
                out[i][p] = scaled(h == l ? 0 : (h - k[i][COL_CLOSE]) / (h - l) * 100);
            }
        }
        return out;
    }

    /** BOLL(N,P)：MID = MA(C,N)，UPPER/LOWER = MID ± P*STD(C,N)。每行为 [MID, UPPER, LOWER] */
    public static int[][] boll(int[][] k, int n, int p) {
        double[] c = closes(k);
        int[][] out = new int[c.length][3];
        for (int i = 0; i < c.length; i++) {
            double m = mean(c, i, n);
            int start = Math.max(0, i - n + 1);
            double var = 0;
            for (int j = start; j <= i; j++) {
                var += (c[j] - m) * (c[j] - m);
            }
            int count = i - start + 1;
            // Sample standard deviation (dividing by count - 1); a single row gives 0, so the
            // upper and lower bands equal the middle band.
            double std = count > 1 ? Math.sqrt(var / (count - 1)) : 0;
            out[i][0] = scaled(m);
            out[i][1] = scaled(m + p * std);
            out[i][2] = scaled(m - p * std);
        }
        return out;
    }

    /** DMA(N1,N2,M)：DIF = MA(C,N1) - MA(C,N2)，AMA = MA(DIF,M)。每行为 [DIF, AMA] */
    public static int[][] dma(int[][] k, int n1, int n2, int m) {
        double[] c = closes(k);
        double[] dif = new double[c.length];
        for (int i = 0; i < c.length; i++) {
            // Both means shrink near the start, so the first row's DIF is 0.
            dif[i] = mean(c, i, n1) - mean(c, i, n2);
        }
        int[][] out = new int[c.length][2];
        for (int i = 0; i < c.length; i++) {
            out[i][0] = scaled(dif[i]);
            // AMA averages DIF over its own window of m rows, which also shrinks near the start.
            out[i][1] = scaled(mean(dif, i, m));
        }
        return out;
    }

    /**
     * 指标在[from, to)范围内的最大值和最小值，忽略每行中不画的列（均线为0）；
     * 返回 {max, min}，范围内没有数据时为 {0, 0}。
     */
    public static long[] extremes(long[][] rows, int from, int to, boolean skipZero) {
        long max = Long.MIN_VALUE;
        long min = Long.MAX_VALUE;
        // Clamps the bounds to the rows that exist; for example, from = -5 and to = 1000 over 100
        // rows scans rows 0 to 99.
        for (int i = Math.max(0, from); i < Math.min(rows.length, to); i++) {
            for (long v : rows[i]) {
                if (skipZero && v == 0) {
                    continue;
                }
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        // If every value was skipped, or the range was empty, the result is {0, 0} rather than the
        // sentinel extremes.
        return max == Long.MIN_VALUE ? new long[]{0, 0} : new long[]{max, min};
    }

    public static long[][] toLong(int[][] rows) {
        long[][] out = new long[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Each output row takes the length of its own input row, so rows of different lengths
            // keep their sizes.
            out[i] = new long[rows[i].length];
            for (int j = 0; j < rows[i].length; j++) {
                out[i][j] = rows[i][j];
            }
        }
        return out;
    }
}
