package standin.dzh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.trade.TradeBook;

/**
 * The quote data behind the market stand-in: the stocks of the trade/quote stand-in's market file
 * (stubs/standin/trade/market.tsv) and a few indices (indices.tsv beside this file). Each
 * instrument's day (previous close, open, high, low, last, volume, amount) is read from those
 * files; its minute line and its K-line history are derived from them deterministically, so the
 * minute line ends at the last price inside the day's high and low, and the newest day bar is the
 * file's day.
 */
public class DzhMarket {

    /** Minute points of a trading day: 9:30 to 11:30, then 13:01 to 15:00. */
    public static final int MINUTES = 241;

    public static class Instrument {
        public String code;   // SH600000
        public String name;
        public int type;      // 1 stock, 0 index (the app's type codes)
        public int decimals;
        public int prevClose, open, high, low, last;
        public long volume;   // shares for stocks, hands for indices
        public long amount;   // yuan
        public long totalShares;
    }

    private final Map<String, Instrument> instruments = new LinkedHashMap<String, Instrument>();

    public static DzhMarket load(File marketTsv, File indicesTsv) throws IOException {
        DzhMarket m = new DzhMarket();
        for (String[] f : rows(marketTsv)) {
            // code, name, exchange_type (1 SH, 2 SZ, G HK), stock_type, prev_close, open, high, low, last, volume, amount, total_shares
            Instrument in = new Instrument();
            in.code = ("1".equals(f[2]) ? "SH" : "G".equals(f[2]) ? "HK" : "SZ") + f[0];
            in.name = f[1];
            in.type = 1;
            in.decimals = 2;
            in.prevClose = price(f[4], 2);
            in.open = price(f[5], 2);
            in.high = price(f[6], 2);
            in.low = price(f[7], 2);
            in.last = price(f[8], 2);
            in.volume = Long.parseLong(f[9]);
            in.amount = Long.parseLong(f[10]);
            in.totalShares = f.length > 11 ? Long.parseLong(f[11]) : 0;
            m.instruments.put(in.code, in);
        }
        for (String[] f : rows(indicesTsv)) {
            Instrument in = new Instrument();
            in.code = f[0];
            in.name = f[1];
            in.type = 0;
            in.decimals = Integer.parseInt(f[2]);
            in.prevClose = price(f[3], in.decimals);
            in.open = price(f[4], in.decimals);
            in.high = price(f[5], in.decimals);
            in.low = price(f[6], in.decimals);
            in.last = price(f[7], in.decimals);
            in.volume = Long.parseLong(f[8]);
            in.amount = Long.parseLong(f[9]);
            m.instruments.put(in.code, in);
        }
        return m;
    }

    private static List<String[]> rows(File file) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                out.add(line.split("\t"));
            }
        } finally {
            r.close();
        }
        return out;
    }

    static int price(String text, int decimals) {
        return (int) Math.round(Double.parseDouble(text.trim()) * Math.pow(10, decimals));
    }

    /** The instrument for a code given with or without its market prefix, or null. */
    public Instrument find(String code) {
        if (code == null) {
            return null;
        }
        Instrument in = instruments.get(code.toUpperCase());
        if (in == null && code.length() == 6) {
            in = instruments.get("SH" + code);
            if (in == null) {
                in = instruments.get("SZ" + code);
            }
        }
        return in;
    }

    public List<Instrument> all() {
        return new ArrayList<Instrument>(instruments.values());
    }

    /** HHmm of the i-th minute of the day. */
    public static int minuteTime(int i) {
        int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
        return (m / 60) * 100 + m % 60;
    }

    /** A small deterministic noise in [-1, 1) for an instrument and a step. */
    private static double noise(String code, int step) {
        long h = code.hashCode() * 1000003L + step * 7919L;
        h ^= (h >>> 17);
        h *= 0x9E3779B97F4A7C15L;
        h ^= (h >>> 29);
        return ((h >>> 11) % 2000000) / 1000000.0 - 1.0;
    }

    /**
     * The minute line of the day: rows of {HHmm, price, average price, volume}. It starts at the
     * open, ends at the last price and touches the day's high and low once each; the volumes add
     * up to the day's volume and the average price follows amount/volume.
     */
    public int[][] minutes(Instrument in) {
        int[][] rows = new int[MINUTES][4];
        int highAt = 40 + (int) ((noise(in.code, 1) + 1) * 60);
        int lowAt = 40 + (int) ((noise(in.code, 2) + 1) * 70);
        if (lowAt == highAt) {
            lowAt = (highAt + 50) % (MINUTES - 2) + 1;
        }
        long volumeLeft = in.volume / (in.type == 1 ? 100 : 1);
        double cumAmount = 0;
        long cumVolume = 0;
        for (int i = 0; i < MINUTES; i++) {
            int p;
            if (i == 0) {
                p = in.open;
            } else if (i == MINUTES - 1) {
                p = in.last;
            } else if (i == highAt) {
                p = in.high;
            } else if (i == lowAt) {
                p = in.low;
            } else {
                double t = (double) i / (MINUTES - 1);
                double base = in.open + (in.last - in.open) * t;
                double spread = (in.high - in.low) / 3.0;
                p = (int) Math.round(base + spread * noise(in.code, 100 + i));
                p = Math.max(in.low, Math.min(in.high, p));
            }
            long vol = i == MINUTES - 1 ? volumeLeft : Math.max(1, (long) (volumeLeft / (MINUTES - i) * (1 + 0.5 * noise(in.code, 500 + i))));
            vol = Math.min(vol, volumeLeft);
            volumeLeft -= vol;
            cumVolume += vol;
            cumAmount += (double) vol * p;
            rows[i][0] = minuteTime(i);
            rows[i][1] = p;
            rows[i][2] = cumVolume == 0 ? p : (int) Math.round(cumAmount / cumVolume);
            rows[i][3] = (int) vol;
        }
        return rows;
    }

    /**
     * Day K-lines ending with today's bar: rows of {yyyyMMdd, open, high, low, close, volume,
     * amount}, oldest first; volume in hands, amount in ten-thousands of yuan. Earlier bars walk
     * back from the previous close so that each bar's close is the next bar's previous close.
     */
    public int[][] dayBars(Instrument in, int count) {
        int[][] rows = new int[count][7];
        Calendar day = Calendar.getInstance();
        int hands = (int) (in.volume / (in.type == 1 ? 100 : 1));
        int tenThousands = (int) (in.amount / 10000);
        rows[count - 1] = new int[]{date(day), in.open, in.high, in.low, in.last, hands, tenThousands};
        int close = in.prevClose;
        for (int i = count - 2; i >= 0; i--) {
            do {
                day.add(Calendar.DAY_OF_MONTH, -1);
            } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
            double change = 0.02 * noise(in.code, 1000 + i);
            int open = (int) Math.round(close / (1 + change));
            int high = (int) Math.round(Math.max(open, close) * (1 + 0.01 * Math.abs(noise(in.code, 2000 + i))));
            int low = (int) Math.round(Math.min(open, close) * (1 - 0.01 * Math.abs(noise(in.code, 3000 + i))));
            int vol = (int) Math.max(1, hands * (1 + 0.4 * noise(in.code, 4000 + i)));
            int amt = (int) Math.max(1, tenThousands * (1 + 0.4 * noise(in.code, 4000 + i)));
            rows[i] = new int[]{date(day), open, high, low, close, vol, amt};
            // the bar before this one closed where this one opened, give or take a little
            close = (int) Math.round(open * (1 + 0.005 * noise(in.code, 5000 + i)));
        }
        return rows;
    }

    /**
     * Bars of a period: 1, 5, 15, 30, 60 minutes from the day's minute line, or day (6), week (7)
     * and month (8) from the day bars, oldest first, at most count bars.
     */
    public int[][] bars(Instrument in, int period, int count) {
        int[] minuteSizes = {0, 1, 5, 15, 30, 60};
        if (period >= 1 && period <= 5) {
            int size = minuteSizes[period];
            int[][] m = minutes(in);
            List<int[]> out = new ArrayList<int[]>();
            for (int start = 0; start < m.length; start += size) {
                int end = Math.min(m.length, start + size);
                int open = m[start][1], high = open, low = open, close = open, vol = 0;
                long amt = 0;
                for (int i = start; i < end; i++) {
                    high = Math.max(high, m[i][1]);
                    low = Math.min(low, m[i][1]);
                    close = m[i][1];
                    vol += m[i][3];
                    amt += (long) m[i][3] * m[i][1];
                }
                int hhmm = m[end - 1][0];
                out.add(new int[]{hhmm, open, high, low, close, vol, (int) (amt / Math.pow(10, in.decimals) * (in.type == 1 ? 100 : 1) / 10000)});
            }
            return tail(out, count);
        }
        int[][] days = dayBars(in, period == 8 ? 400 : period == 7 ? 300 : Math.max(count, 1));
        if (period != 7 && period != 8) {
            return days;
        }
        List<int[]> out = new ArrayList<int[]>();
        int[] cur = null;
        int curKey = -1;
        Calendar c = Calendar.getInstance();
        for (int[] d : days) {
            c.set(d[0] / 10000, d[0] / 100 % 100 - 1, d[0] % 100);
            int key = period == 8 ? d[0] / 100 : c.get(Calendar.YEAR) * 100 + c.get(Calendar.WEEK_OF_YEAR);
            if (cur == null || key != curKey) {
                cur = d.clone();
                out.add(cur);
                curKey = key;
            } else {
                cur[0] = d[0];
                cur[2] = Math.max(cur[2], d[2]);
                cur[3] = Math.min(cur[3], d[3]);
                cur[4] = d[4];
                cur[5] += d[5];
                cur[6] += d[6];
            }
        }
        return tail(out, count);
    }

    private static int[][] tail(List<int[]> list, int count) {
        int from = Math.max(0, list.size() - count);
        return list.subList(from, list.size()).toArray(new int[0][]);
    }

    private static int date(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Five sell levels (sell5 .. sell1) then five buy levels (buy1 .. buy5) around the last price. */
    public int[][] fiveLevels(Instrument in) {
        int[][] levels = new int[10][2];
        // HK: by the HK price table, sell 1 at the last price and buy 1 a step below, as the trade stand-in quotes them
        boolean hk = in.code.startsWith("HK");
        int tick = hk ? TradeBook.hkTick(BigDecimal.valueOf(in.last, 2)).movePointRight(2).intValue() : 1;
        int base = hk ? in.last - tick : in.last;
        for (int i = 0; i < 5; i++) {
            levels[4 - i][0] = base + tick * (i + 1);
            levels[4 - i][1] = 100 + (int) (900 * (noise(in.code, 6000 + i) + 1) / 2);
            levels[5 + i][0] = base - tick * i;
            levels[5 + i][1] = 100 + (int) (900 * (noise(in.code, 7000 + i) + 1) / 2);
        }
        return levels;
    }
}
