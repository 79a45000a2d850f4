/*
 * Reads the table rows into parallel per-bar arrays (date, raw open/high/low/close, settlement,
 * volume, turnover), and the getters read working copies of the prices at an index clamped into
 * the bar range. clearXr and each ex-rights call rebuild the working prices from the untouched raw
 * arrays, so adjustments never stack, and then recalculate rebuilds every indicator from them.
 * Indicator parameters are static and shared by all instances, so a setter has no effect until the
 * next recalculate. insertHistory prepends the leading older bars dated before the current first
 * bar and drops any adjustment. RSI, WR, BIAS and VOL MA lines are computed per period on first
 * request and cached.
 */
package com.wellebex.sdk.common.packet.quote.data;

import com.wellebex.sdk.comm.packet.market.quote.QuotePacket;
import com.wellebex.sdk.common.packet.quote.data.hk.XrHkData;

import java.text.DecimalFormat;

/**
 * Stand-in for the broker SDK's k-line reply (1026), written from its callers. Rows are bars, oldest
 * first (date, open_price, max_price, min_price, close_price, total_volume, total_money). The
 * getters read the bar at the current index; prices are in yuan (getPriceUint() is 1).
 * <p>
 * Prices can be adjusted for ex-rights (forward, backward, or forward from a date) and the
 * technical indicators (MA, VOL MA, MACD, KDJ, RSI, WR, BIAS, BOLL, DMA, DMI, CCI, VR, OBV, PSY,
 * ASI) are computed from the adjusted bars with the parameters set by the static setters.
 */
public class KlinePacket extends QuotePacket {

    public static final int FUNCTION_ID = 1026;

    private static int[] maParams = {5, 10, 30};
    private static int[] macdParams = {12, 26, 9};
    private static int[] rsiParams = {6, 12, 24};
    private static int[] wrParams = {10, 6};
    private static int[] kdjParams = {9, 3, 3};
    private static int[] psyParams = {12, 6};
    private static int[] biasParams = {6, 12, 24};
    private static int[] volParams = {5, 10};
    private static int[] bollParams = {20, 2};
    private static int[] dmaParams = {10, 50, 10};
    private static int[] vrParams = {26};
    private static int[] dmiParams = {14, 6};
    private static int[] cciParams = {14};

    private int[] dates = new int[0];
    private float[] rawOpen = new float[0], rawHigh = new float[0], rawLow = new float[0], rawClose = new float[0];
    private float[] settle = new float[0];
    private long[] volumes = new long[0];
    private float[] money = new float[0];
    private float[] open, high, low, close;
    private int index;

    private Macd macd;
    private Kdj kdj;
    private Lines rsi, wr, bias, volMa;
    private Boll boll;
    private Dma dma;
    private Dmi dmi;
    private Single cci, vr, obv;
    private Psy psy;
    private Asi asi;

    public KlinePacket() {
        super(FUNCTION_ID);
        clearXr();
    }

    public KlinePacket(byte[] data) {
        super(data);
        int n = super.getRowCount();
        dates = new int[n];
        rawOpen = new float[n];
        rawHigh = new float[n];
        rawLow = new float[n];
        rawClose = new float[n];
        settle = new float[n];
        volumes = new long[n];
        money = new float[n];
        for (int i = 0; i < n; i++) {
            super.setIndex(i);
            dates[i] = (int) toNumber(getInfoByParam("date"));
            rawOpen[i] = getFloat("open_price");
            rawHigh[i] = getFloat("max_price");
            rawLow[i] = getFloat("min_price");
            rawClose[i] = getFloat("close_price");
            String s = getInfoByParam("settlement_price");
            settle[i] = s == null ? rawClose[i] : (float) toNumber(s);
            volumes[i] = getLong("total_volume");
            String m = getInfoByParam("total_money");
            money[i] = m == null ? rawClose[i] * volumes[i] : (float) toNumber(m);
        }
        clearXr();
    }

    // ---------------------------------------------------------------- parameters

    public static void setMaParams(int[] p) { maParams = p.clone(); }
    public static void setMacdParams(int[] p) { macdParams = p.clone(); }
    public static void setRsiParams(int[] p) { rsiParams = p.clone(); }
    public static void setWrParams(int[] p) { wrParams = p.clone(); }
    public static void setKdjParams(int[] p) { kdjParams = p.clone(); }
    public static void setPsyParams(int[] p) { psyParams = p.clone(); }
    public static void setBiasParams(int[] p) { biasParams = p.clone(); }
    public static void setVolParams(int[] p) { volParams = p.clone(); }
    public static void setBollParams(int[] p) { bollParams = p.clone(); }
    public static void setDmaParams(int[] p) { dmaParams = p.clone(); }
    public static void setVrParams(int[] p) { vrParams = p.clone(); }
    public static void setDmiParams(int[] p) { dmiParams = p.clone(); }
    public static void setCciParams(int[] p) { cciParams = p.clone(); }

    private static int param(int[] p, int i, int def) {
        return p != null && p.length > i && p[i] > 0 ? p[i] : def;
    }

    // ---------------------------------------------------------------- bars

    @Override
    public int getDataSize() {
        return dates.length;
    }

    @Override
    public void setIndex(int index) {
        this.index = Math.max(0, Math.min(index, Math.max(0, dates.length - 1)));
    }

    @Override
    public int getIndex() {
        return index;
    }

    private boolean has() {
        return index >= 0 && index < dates.length;
    }

    @Override
    public float getOpenPrice() {
        return has() ? open[index] : 0;
    }

    public float getHighPrice() {
        return has() ? high[index] : 0;
    }

    public float getLowPrice() {
        return has() ? low[index] : 0;
    }

    public float getClosePrice() {
        return has() ? close[index] : 0;
    }

    public float getClosePriceAt(int i) {
        return i >= 0 && i < close.length ? close[i] : 0;
    }

    /** Settlement price of a bar (futures); the close when the server sent none. */
    public float getSettlementPrice(int i) {
        return i >= 0 && i < settle.length ? settle[i] : 0;
    }

    /** Close of the bar before the current one (0 for the first). */
    public float getPrevClosePrice() {
        return index > 0 && index < close.length ? close[index - 1] : 0;
    }

    public String getPrevClosePriceText() {
        return new DecimalFormat("0.00").format(getPrevClosePrice());
    }

    public int getDate() {
        return has() ? dates[index] : 0;
    }

    public int getDateAt(int i) {
        return i >= 0 && i < dates.length ? dates[i] : 0;
    }

    public long getVolume() {
        return has() ? volumes[index] : 0;
    }

    /** Volume of the current bar (shares). */
    public float getAmount() {
        return getVolume();
    }

    /** Turnover of the current bar (yuan). */
    public float getMoney() {
        return has() ? money[index] : 0;
    }

    /** Divisor of the prices (they are already in yuan). */
    public float getPriceUint() {
        return 1f;
    }

    /** A turnover rate (percent) as text. */
    public String formatChangeHand(float rate) {
        return new DecimalFormat("0.00").format(rate) + "%";
    }

    public double getMaxPrice(int start, int end) {
        double m = 0;
        for (int i = Math.max(0, start); i <= end && i < high.length; i++) {
            m = Math.max(m, high[i]);
        }
        return m;
    }

    public double getMinPrice(int start, int end) {
        double m = Double.MAX_VALUE;
        for (int i = Math.max(0, start); i <= end && i < low.length; i++) {
            m = Math.min(m, low[i]);
        }
        return m == Double.MAX_VALUE ? 0 : m;
    }

    public float getMaxVolume(int start, int end) {
        long m = 0;
        for (int i = Math.max(0, start); i <= end && i < volumes.length; i++) {
            m = Math.max(m, volumes[i]);
        }
        return m;
    }

    public float getMinVolume(int start, int end) {
        long m = Long.MAX_VALUE;
        for (int i = Math.max(0, start); i <= end && i < volumes.length; i++) {
            m = Math.min(m, volumes[i]);
        }
        return m == Long.MAX_VALUE ? 0 : m;
    }

    /** Moving average of the close over n bars at the current bar. */
    public float getMa(int n) {
        return has() ? ma(close, n)[index] : 0;
    }

    public float getMaxMa(int n, int start, int end) {
        return max(ma(close, n), start, end);
    }

    public float getMinMa(int n, int start, int end) {
        return min(ma(close, n), start, end);
    }

    /** Puts older bars (an earlier page) before these. */
    public void insertHistory(KlinePacket older) {
        if (older == null || older.getDataSize() == 0) {
            return;
        }
        int keep = 0;
        int first = dates.length > 0 ? dates[0] : Integer.MAX_VALUE;
        while (keep < older.dates.length && older.dates[keep] < first) {
            keep++;
        }
        dates = concat(older.dates, keep, dates);
        rawOpen = concat(older.rawOpen, keep, rawOpen);
        rawHigh = concat(older.rawHigh, keep, rawHigh);
        rawLow = concat(older.rawLow, keep, rawLow);
        rawClose = concat(older.rawClose, keep, rawClose);
        settle = concat(older.settle, keep, settle);
        money = concat(older.money, keep, money);
        long[] v = new long[keep + volumes.length];
        System.arraycopy(older.volumes, 0, v, 0, keep);
        System.arraycopy(volumes, 0, v, keep, volumes.length);
        volumes = v;
        clearXr();
    }

    private static int[] concat(int[] a, int n, int[] b) {
        int[] r = new int[n + b.length];
        System.arraycopy(a, 0, r, 0, n);
        System.arraycopy(b, 0, r, n, b.length);
        return r;
    }

    private static float[] concat(float[] a, int n, float[] b) {
        float[] r = new float[n + b.length];
        System.arraycopy(a, 0, r, 0, n);
        System.arraycopy(b, 0, r, n, b.length);
        return r;
    }

    // ---------------------------------------------------------------- ex-rights

    /** Back to the prices as traded. */
    public void clearXr() {
        open = rawOpen.clone();
        high = rawHigh.clone();
        low = rawLow.clone();
        close = rawClose.clone();
        recalculate();
    }

    /** Forward adjustment: prices before each ex-rights date are brought to today's basis. */
    public void applyForwardXr(XrData xr) {
        applyXr(new Xr(xr), Integer.MAX_VALUE, true);
    }

    /** Backward adjustment: prices after each ex-rights date are brought to the listing basis. */
    public void applyBackwardXr(XrData xr) {
        applyXr(new Xr(xr), 0, false);
    }

    /** Forward adjustment up to a date (ex-rights after it are not applied). */
    public void applyXrFromDate(XrData xr, int date) {
        applyXr(new Xr(xr), date, true);
    }

    public void applyForwardHkXr(XrHkData xr) {
        applyXr(new Xr(xr), Integer.MAX_VALUE, true);
    }

    public void applyBackwardHkXr(XrHkData xr) {
        applyXr(new Xr(xr), 0, false);
    }

    public void applyHkXrFromDate(XrHkData xr, int date) {
        applyXr(new Xr(xr), date, true);
    }

    /** Ex-rights records of either kind (a Hong Kong record is an XrData too). */
    private static final class Xr {
        final int[] date;
        final float[] bonus, dividend, allot, allotPrice;

        Xr(XrData d) {
            int n = d == null ? 0 : d.getDataSize();
            date = new int[n];
            bonus = new float[n];
            dividend = new float[n];
            allot = new float[n];
            allotPrice = new float[n];
            for (int i = 0; i < n; i++) {
                d.setIndex(i);
                date[i] = d.getXrDate();
                bonus[i] = d.getBonusRatio();
                dividend[i] = d.getDividend();
                allot[i] = d.getAllotRatio();
                allotPrice[i] = d.getAllotPrice();
            }
        }
    }

    /**
     * Applies each ex-rights event. Forward: bars before the event date (and events on or before
     * {@code limit}) become (p - dividend + allotPrice x allot) / (1 + bonus + allot). Backward: bars
     * on or after the event date become p x (1 + bonus + allot) + dividend - allotPrice x allot.
     */
    private void applyXr(Xr xr, int limit, boolean forward) {
        open = rawOpen.clone();
        high = rawHigh.clone();
        low = rawLow.clone();
        close = rawClose.clone();
        for (int e = 0; e < xr.date.length; e++) {
            if (forward && xr.date[e] > limit) {
                continue;
            }
            float factor = 1 + xr.bonus[e] + xr.allot[e];
            float cash = xr.dividend[e] - xr.allotPrice[e] * xr.allot[e];
            for (int i = 0; i < dates.length; i++) {
                boolean before = dates[i] < xr.date[e];
                if (forward && before) {
                    open[i] = (open[i] - cash) / factor;
                    high[i] = (high[i] - cash) / factor;
                    low[i] = (low[i] - cash) / factor;
                    close[i] = (close[i] - cash) / factor;
                } else if (!forward && !before) {
                    open[i] = open[i] * factor + cash;
                    high[i] = high[i] * factor + cash;
                    low[i] = low[i] * factor + cash;
                    close[i] = close[i] * factor + cash;
                }
            }
        }
        recalculate();
    }

    // ---------------------------------------------------------------- indicators

    /** Computes every indicator again (after the parameters or the bars changed). */
    public void recalculate() {
        int n = dates.length;
        float[] vol = new float[n];
        for (int i = 0; i < n; i++) {
            vol[i] = volumes[i];
        }
        macd = new Macd(close, param(macdParams, 0, 12), param(macdParams, 1, 26), param(macdParams, 2, 9));
        kdj = new Kdj(high, low, close, param(kdjParams, 0, 9), param(kdjParams, 1, 3), param(kdjParams, 2, 3));
        rsi = new Lines() {
            float[] compute(int p) {
                return rsi(close, p);
            }
        };
        wr = new Lines() {
            float[] compute(int p) {
                return wr(high, low, close, p);
            }
        };
        bias = new Lines() {
            float[] compute(int p) {
                float[] ma = ma(close, p);
                float[] r = new float[close.length];
                for (int i = 0; i < r.length; i++) {
                    r[i] = ma[i] == 0 ? 0 : (close[i] - ma[i]) / ma[i] * 100;
                }
                return r;
            }
        };
        volMa = new Lines() {
            float[] compute(int p) {
                return ma(vol, p);
            }
        };
        boll = new Boll(close, param(bollParams, 0, 20), param(bollParams, 1, 2));
        dma = new Dma(close, param(dmaParams, 0, 10), param(dmaParams, 1, 50), param(dmaParams, 2, 10));
        dmi = new Dmi(high, low, close, param(dmiParams, 0, 14), param(dmiParams, 1, 6));
        cci = new Single(cci(high, low, close, param(cciParams, 0, 14)));
        vr = new Single(vr(close, vol, param(vrParams, 0, 26)));
        obv = new Single(obv(close, vol));
        psy = new Psy(close, param(psyParams, 0, 12), param(psyParams, 1, 6));
        asi = new Asi(open, high, low, close, 6);
    }

    public Macd getMacd() { return macd; }
    public Kdj getKdj() { return kdj; }
    public Lines getRsi() { return rsi; }
    public Lines getWr() { return wr; }
    public Lines getBias() { return bias; }
    public Lines getVolMa() { return volMa; }
    public Boll getBoll() { return boll; }
    public Dma getDma() { return dma; }
    public Dmi getDmi() { return dmi; }
    public Single getCci() { return cci; }
    public Single getVr() { return vr; }
    public Single getObv() { return obv; }
    public Psy getPsy() { return psy; }
    public Asi getAsi() { return asi; }

    static float at(float[] a, int i) {
        return a != null && i >= 0 && i < a.length ? a[i] : 0;
    }

    static float max(float[] a, int start, int end) {
        float m = -Float.MAX_VALUE;
        boolean any = false;
        for (int i = Math.max(0, start); i <= end && i < a.length; i++) {
            m = Math.max(m, a[i]);
            any = true;
        }
        return any ? m : 0;
    }

    static float min(float[] a, int start, int end) {
        float m = Float.MAX_VALUE;
        boolean any = false;
        for (int i = Math.max(0, start); i <= end && i < a.length; i++) {
            m = Math.min(m, a[i]);
            any = true;
        }
        return any ? m : 0;
    }

    /** Simple moving average; the first bars average what there is. */
    static float[] ma(float[] v, int n) {
        float[] r = new float[v.length];
        double sum = 0;
        for (int i = 0; i < v.length; i++) {
            sum += v[i];
            if (i >= n) {
                sum -= v[i - n];
            }
            r[i] = (float) (sum / Math.min(n, i + 1));
        }
        return r;
    }

    static float[] ema(float[] v, int n) {
        float[] r = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = i == 0 ? v[0] : (2 * v[i] + (n - 1) * r[i - 1]) / (n + 1);
        }
        return r;
    }

    /** SMA(X, n, m) = (m X + (n - m) Y') / n. */
    static float[] sma(float[] v, int n, int m) {
        float[] r = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = i == 0 ? v[0] : (m * v[i] + (n - m) * r[i - 1]) / n;
        }
        return r;
    }

    static float hhv(float[] v, int i, int n) {
        float m = -Float.MAX_VALUE;
        for (int k = Math.max(0, i - n + 1); k <= i; k++) {
            m = Math.max(m, v[k]);
        }
        return m;
    }

    static float llv(float[] v, int i, int n) {
        float m = Float.MAX_VALUE;
        for (int k = Math.max(0, i - n + 1); k <= i; k++) {
            m = Math.min(m, v[k]);
        }
        return m;
    }

    static float[] rsi(float[] c, int n) {
        float[] up = new float[c.length], all = new float[c.length];
        for (int i = 1; i < c.length; i++) {
            float d = c[i] - c[i - 1];
            up[i] = Math.max(d, 0);
            all[i] = Math.abs(d);
        }
        float[] su = sma(up, n, 1), sa = sma(all, n, 1), r = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            r[i] = sa[i] == 0 ? 0 : su[i] / sa[i] * 100;
        }
        return r;
    }

    static float[] wr(float[] h, float[] l, float[] c, int n) {
        float[] r = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            float hh = hhv(h, i, n), ll = llv(l, i, n);
            r[i] = hh == ll ? 0 : (hh - c[i]) / (hh - ll) * 100;
        }
        return r;
    }

    static float[] cci(float[] h, float[] l, float[] c, int n) {
        float[] tp = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            tp[i] = (h[i] + l[i] + c[i]) / 3;
        }
        float[] ma = ma(tp, n), r = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            double dev = 0;
            int cnt = 0;
            for (int k = Math.max(0, i - n + 1); k <= i; k++) {
                dev += Math.abs(tp[k] - ma[i]);
                cnt++;
            }
            dev /= cnt;
            r[i] = dev == 0 ? 0 : (float) ((tp[i] - ma[i]) / (0.015 * dev));
        }
        return r;
    }

    static float[] vr(float[] c, float[] v, int n) {
        float[] r = new float[c.length];
        for (int i = 0; i < c.length; i++) {
            double up = 0, down = 0, same = 0;
            for (int k = Math.max(1, i - n + 1); k <= i; k++) {
                if (c[k] > c[k - 1]) {
                    up += v[k];
                } else if (c[k] < c[k - 1]) {
                    down += v[k];
                } else {
                    same += v[k];
                }
            }
            double d = down + same / 2;
            r[i] = d == 0 ? 0 : (float) ((up + same / 2) / d * 100);
        }
        return r;
    }

    static float[] obv(float[] c, float[] v) {
        float[] r = new float[c.length];
        for (int i = 1; i < c.length; i++) {
            r[i] = r[i - 1] + (c[i] > c[i - 1] ? v[i] : c[i] < c[i - 1] ? -v[i] : 0);
        }
        return r;
    }

    /** An indicator with one line per parameter (RSI, WR, BIAS, VOL MA). */
    public abstract static class Lines {
        private final java.util.Map<Integer, float[]> lines = new java.util.HashMap<Integer, float[]>();

        abstract float[] compute(int p);

        private float[] line(int p) {
            float[] l = lines.get(p);
            if (l == null) {
                l = compute(Math.max(1, p));
                lines.put(p, l);
            }
            return l;
        }

        public float getValue(int p, int i) {
            return at(line(p), i);
        }

        public float getMax(int p, int start, int end) {
            return max(line(p), start, end);
        }

        public float getMin(int p, int start, int end) {
            return min(line(p), start, end);
        }
    }

    /** An indicator with one line (CCI, VR, OBV). */
    public static class Single {
        private final float[] v;

        Single(float[] v) {
            this.v = v;
        }

        public float getCci(int i) {
            return at(v, i);
        }

        public float getVr(int i) {
            return at(v, i);
        }

        public float getObv(int i) {
            return at(v, i);
        }

        public float getMax(int start, int end) {
            return max(v, start, end);
        }

        public float getMin(int start, int end) {
            return min(v, start, end);
        }
    }

    public static class Macd {
        private final float[] diff, dea, macd;

        Macd(float[] c, int s, int l, int m) {
            float[] es = ema(c, s), el = ema(c, l);
            diff = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                diff[i] = es[i] - el[i];
            }
            dea = ema(diff, m);
            macd = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                macd[i] = 2 * (diff[i] - dea[i]);
            }
        }

        public float getDiff(int i) { return at(diff, i); }
        public float getDea(int i) { return at(dea, i); }
        public float getMacd(int i) { return at(macd, i); }

        public float getMax(int start, int end) {
            return Math.max(max(diff, start, end), Math.max(max(dea, start, end), max(macd, start, end)));
        }

        public float getMin(int start, int end) {
            return Math.min(min(diff, start, end), Math.min(min(dea, start, end), min(macd, start, end)));
        }
    }

    public static class Kdj {
        private final float[] k, d, j;

        Kdj(float[] h, float[] l, float[] c, int n, int m1, int m2) {
            k = new float[c.length];
            d = new float[c.length];
            j = new float[c.length];
            float pk = 50, pd = 50;
            for (int i = 0; i < c.length; i++) {
                float hh = hhv(h, i, n), ll = llv(l, i, n);
                float rsv = hh == ll ? 50 : (c[i] - ll) / (hh - ll) * 100;
                pk = ((m1 - 1) * pk + rsv) / m1;
                pd = ((m2 - 1) * pd + pk) / m2;
                k[i] = pk;
                d[i] = pd;
                j[i] = 3 * pk - 2 * pd;
            }
        }

        public float getK(int i) { return at(k, i); }
        public float getD(int i) { return at(d, i); }
        public float getJ(int i) { return at(j, i); }

        public float getMax(int start, int end) {
            return Math.max(max(k, start, end), Math.max(max(d, start, end), max(j, start, end)));
        }

        public float getMin(int start, int end) {
            return Math.min(min(k, start, end), Math.min(min(d, start, end), min(j, start, end)));
        }
    }

    public static class Boll {
        private final float[] upper, mid, lower;

        Boll(float[] c, int n, int k) {
            mid = ma(c, n);
            upper = new float[c.length];
            lower = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                double var = 0;
                int cnt = 0;
                for (int x = Math.max(0, i - n + 1); x <= i; x++) {
                    var += (c[x] - mid[i]) * (c[x] - mid[i]);
                    cnt++;
                }
                float sd = (float) Math.sqrt(var / cnt);
                upper[i] = mid[i] + k * sd;
                lower[i] = mid[i] - k * sd;
            }
        }

        public float getUpper(int i) { return at(upper, i); }
        public float getMid(int i) { return at(mid, i); }
        public float getLower(int i) { return at(lower, i); }
        public float getMaxUpper(int s, int e) { return max(upper, s, e); }
        public float getMinUpper(int s, int e) { return min(upper, s, e); }
        public float getMaxMid(int s, int e) { return max(mid, s, e); }
        public float getMinMid(int s, int e) { return min(mid, s, e); }
        public float getMaxLower(int s, int e) { return max(lower, s, e); }
        public float getMinLower(int s, int e) { return min(lower, s, e); }
    }

    public static class Dma {
        private final float[] ddd, ama;

        Dma(float[] c, int s, int l, int m) {
            float[] ms = ma(c, s), ml = ma(c, l);
            ddd = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                ddd[i] = ms[i] - ml[i];
            }
            ama = ma(ddd, m);
        }

        public float getDdd(int i) { return at(ddd, i); }
        public float getAma(int i) { return at(ama, i); }
        public float getMaxDdd(int s, int e) { return max(ddd, s, e); }
        public float getMinDdd(int s, int e) { return min(ddd, s, e); }
        public float getMaxAma(int s, int e) { return max(ama, s, e); }
        public float getMinAma(int s, int e) { return min(ama, s, e); }
    }

    public static class Dmi {
        private final float[] pdi, mdi, adx, adxr;

        Dmi(float[] h, float[] l, float[] c, int n, int m) {
            int len = c.length;
            float[] tr = new float[len], pdm = new float[len], mdm = new float[len];
            for (int i = 1; i < len; i++) {
                tr[i] = Math.max(h[i] - l[i], Math.max(Math.abs(h[i] - c[i - 1]), Math.abs(l[i] - c[i - 1])));
                float up = h[i] - h[i - 1], down = l[i - 1] - l[i];
                pdm[i] = up > 0 && up > down ? up : 0;
                mdm[i] = down > 0 && down > up ? down : 0;
            }
            pdi = new float[len];
            mdi = new float[len];
            float[] dx = new float[len];
            for (int i = 0; i < len; i++) {
                double st = 0, sp = 0, sm = 0;
                for (int k = Math.max(0, i - n + 1); k <= i; k++) {
                    st += tr[k];
                    sp += pdm[k];
                    sm += mdm[k];
                }
                pdi[i] = st == 0 ? 0 : (float) (sp / st * 100);
                mdi[i] = st == 0 ? 0 : (float) (sm / st * 100);
                float s = pdi[i] + mdi[i];
                dx[i] = s == 0 ? 0 : Math.abs(mdi[i] - pdi[i]) / s * 100;
            }
            adx = ma(dx, m);
            adxr = new float[len];
            for (int i = 0; i < len; i++) {
                adxr[i] = (adx[i] + adx[Math.max(0, i - m)]) / 2;
            }
        }

        public float getPdi(int i) { return at(pdi, i); }
        public float getMdi(int i) { return at(mdi, i); }
        public float getAdx(int i) { return at(adx, i); }
        public float getAdxr(int i) { return at(adxr, i); }

        public float getMax(int s, int e) {
            return Math.max(Math.max(max(pdi, s, e), max(mdi, s, e)), Math.max(max(adx, s, e), max(adxr, s, e)));
        }

        public float getMin(int s, int e) {
            return Math.min(Math.min(min(pdi, s, e), min(mdi, s, e)), Math.min(min(adx, s, e), min(adxr, s, e)));
        }
    }

    public static class Psy {
        private final float[] psy, psyMa;

        Psy(float[] c, int n, int m) {
            psy = new float[c.length];
            for (int i = 0; i < c.length; i++) {
                int up = 0, cnt = 0;
                for (int k = Math.max(1, i - n + 1); k <= i; k++) {
                    cnt++;
                    if (c[k] > c[k - 1]) {
                        up++;
                    }
                }
                psy[i] = cnt == 0 ? 0 : up * 100f / n;
            }
            psyMa = ma(psy, m);
        }

        public float getPsy(int i) { return at(psy, i); }
        public float getPsyMa(int i) { return at(psyMa, i); }

        /** Highest PSY in the range. */
        public float getPsyBound(int s, int e) { return max(psy, s, e); }

        /** Highest PSY MA in the range. */
        public float getPsyMaBound(int s, int e) { return max(psyMa, s, e); }
    }

    public static class Asi {
        private final float[] asi, asiMa;

        Asi(float[] o, float[] h, float[] l, float[] c, int m) {
            int len = c.length;
            float[] si = new float[len];
            for (int i = 1; i < len; i++) {
                float a = Math.abs(h[i] - c[i - 1]), b = Math.abs(l[i] - c[i - 1]);
                float cc = Math.abs(h[i] - l[i - 1]), d = Math.abs(c[i - 1] - o[i - 1]);
                float r = a > b && a > cc ? a + b / 2 + d / 4 : b > cc && b > a ? b + a / 2 + d / 4 : cc + d / 4;
                float x = c[i] - c[i - 1] + (c[i] - o[i]) / 2 + c[i - 1] - o[i - 1];
                float k = Math.max(a, b);
                si[i] = r == 0 ? 0 : 16 * x / r * k;
            }
            asi = new float[len];
            for (int i = 1; i < len; i++) {
                asi[i] = asi[i - 1] + si[i];
            }
            asiMa = ma(asi, m);
        }

        public float getAsi(int i) { return at(asi, i); }
        public float getAsiMa(int i) { return at(asiMa, i); }
        public float getMaxAsi(int s, int e) { return max(asi, s, e); }
        public float getMinAsi(int s, int e) { return min(asi, s, e); }
        public float getMaxAsiMa(int s, int e) { return max(asiMa, s, e); }
        public float getMinAsiMa(int s, int e) { return min(asiMa, s, e); }
    }
}
