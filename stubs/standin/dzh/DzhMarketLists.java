package standin.dzh;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Market lists of the market stand-in (2955/2990 with a request id other than 107): one page of a
 * market's instruments, sorted. Request body after the id and the flags: sort id (byte), order
 * (byte, 0 descending, 1 ascending), first row (short), row count (short), and for id 108 the plate code.
 * Ids: 0 SH+SZ stocks, 1 SH stocks, 2 SZ stocks, 10 indices, 20 industry plates, 21 concept plates,
 * 22 all plates, 34 and 207 Hong Kong stocks, 108 the members of one plate.
 * Sort ids, as the market page sends them: 1 change rate, 17 today's net inflow, 20 volume ratio
 * (today's volume to the average of the five days before), 21 turnover, 25 change of the last five
 * minutes; and 0 last price, 2 amount. The answer's total is the market's size.
 * Plates (plates.tsv beside this file) are computed from their members: index 1000.00 at the
 * members' previous close, moved by the members' market value; amount and volume add up.
 */
class DzhMarketLists {

    static final int PLATE_MEMBERS = 108;

    /** The page asked for, or null for an unknown list. rows[0] is the total (as a one-element holder). */
    static List<DzhMarket.Instrument> page(DzhMarket market, int id, DzhMarketServer.Reader in, int[] total) {
        id = marketPageAlias(id);
        int field = in.available() >= 1 ? in.readByte() : 1;
        boolean desc = in.available() >= 1 ? in.readByte() == 0 : true;
        int begin = in.available() >= 2 ? in.readShort() : 0;
        int count = in.available() >= 2 ? in.readShort() : 50;
        List<DzhMarket.Instrument> list = members(market, id, id == PLATE_MEMBERS && in.available() >= 2 ? in.readString() : null);
        if (list == null) {
            return null;
        }
        final int f = field;
        final DzhMarket m = market;
        Comparator<DzhMarket.Instrument> c = new Comparator<DzhMarket.Instrument>() {
            public int compare(DzhMarket.Instrument a, DzhMarket.Instrument b) {
                return Double.compare(key(m, a, f), key(m, b, f));
            }
        };
        Collections.sort(list, desc ? Collections.reverseOrder(c) : c);
        total[0] = list.size();
        int from = Math.max(0, Math.min(begin, list.size()));
        int to = Math.max(from, Math.min(list.size(), from + Math.max(0, count)));
        return new ArrayList<DzhMarket.Instrument>(list.subList(from, to));
    }

    // ---- market main page (MarketSGTFragment, MarketHSPlateFragment): the ids its lists use ----

    /** 2314 Shenzhen connect (the Shenzhen stocks), 113 / 114 industry / concept plates, 4095 a plate's members. */
    static int marketPageAlias(int id) {
        switch (id) {
            case 2314:
                return 2;
            case 113:
                return 20;
            case 114:
                return 21;
            case 4095:
                return PLATE_MEMBERS;
            default:
                return id;
        }
    }

    static List<DzhMarket.Instrument> members(DzhMarket market, int id, String plateCode) {
        List<DzhMarket.Instrument> out = new ArrayList<DzhMarket.Instrument>();
        if (id == 20 || id == 21 || id == 22) {
            for (String[] p : plates()) {
                if (id == 22 || Integer.parseInt(p[2]) == id - 19) {
                    out.add(plate(market, p));
                }
            }
            return out;
        }
        if (id == PLATE_MEMBERS) {
            for (String[] p : plates()) {
                if (p[0].equalsIgnoreCase(plateCode)) {
                    for (String code : p[3].split(",")) {
                        DzhMarket.Instrument s = market.find(code.trim());
                        if (s != null) {
                            out.add(s);
                        }
                    }
                    return out;
                }
            }
            return out;
        }
        for (DzhMarket.Instrument s : market.all()) {
            boolean hk = s.type == 1 && s.code.length() == 7;
            boolean index = s.type == 0;
            boolean stock = s.type == 1 && !hk;
            if ((id == 0 && stock) || (id == 1 && stock && s.code.startsWith("SH"))
                    || (id == 2 && stock && s.code.startsWith("SZ")) || (id == 10 && index)
                    || ((id == 34 || id == 207) && hk)) {
                out.add(s);
            }
        }
        return id == 0 || id == 1 || id == 2 || id == 10 || id == 34 || id == 207 ? out : null;
    }

    static double key(DzhMarket market, DzhMarket.Instrument s, int field) {
        switch (field) {
            case 0:
                return s.last;
            case 2:
                return s.amount;
            case 21:
                return s.totalShares > 0 ? (double) s.volume / s.totalShares : 0;
            case 17:
                return todayNetInflow(market, s);
            case 25: {
                int[][] rows = market.minutes(s);
                int before = rows[rows.length - 6][1];
                return before == 0 ? 0 : (double) (rows[rows.length - 1][1] - before) / before;
            }
            case 20: {
                int[][] days = market.dayBars(s, 6);
                double before = 0;
                for (int i = 0; i < 5; i++) {
                    before += days[i][5] / 5.0;
                }
                return before == 0 ? 0 : days[5][5] / before;
            }
            default:
                return s.prevClose == 0 ? 0 : (double) (s.last - s.prevClose) / s.prevClose;
        }
    }

    /** Today's inflow minus outflow, as the 2955 money-flow block computes them from the minute line. */
    static long todayNetInflow(DzhMarket market, DzhMarket.Instrument s) {
        int[][] minutes = market.minutes(s);
        double scale = Math.pow(10, s.decimals) / (s.type == 1 ? 100 : 1);
        long in = 0, out = 0;
        for (int i = 1; i < minutes.length; i++) {
            long yuan = (long) (minutes[i][3] * (double) minutes[i][1] / scale);
            if (minutes[i][1] > minutes[i - 1][1]) {
                in += yuan;
            } else if (minutes[i][1] < minutes[i - 1][1]) {
                out += yuan;
            }
        }
        return in - out;
    }

    /** A plate as an instrument computed from its members (see the class comment). */
    static DzhMarket.Instrument plate(DzhMarket market, String[] p) {
        double prev = 0, open = 0, high = 0, low = 0, last = 0;
        DzhMarket.Instrument in = new DzhMarket.Instrument();
        for (String code : p[3].split(",")) {
            DzhMarket.Instrument s = market.find(code.trim());
            if (s == null) {
                continue;
            }
            double shares = s.totalShares > 0 ? s.totalShares : 1;
            prev += s.prevClose * shares;
            open += s.open * shares;
            high += s.high * shares;
            low += s.low * shares;
            last += s.last * shares;
            in.volume += s.volume / 100;
            in.amount += s.amount;
        }
        in.code = p[0];
        in.name = p[1];
        in.type = 0;
        in.decimals = 2;
        in.prevClose = 100000;
        in.open = prev == 0 ? 100000 : (int) Math.round(100000 * open / prev);
        in.high = prev == 0 ? 100000 : (int) Math.round(100000 * high / prev);
        in.low = prev == 0 ? 100000 : (int) Math.round(100000 * low / prev);
        in.last = prev == 0 ? 100000 : (int) Math.round(100000 * last / prev);
        return in;
    }


    /**
     * 2998 A+H list (ah.tsv beside this file): request first row (int), row count (int), order
     * (byte, 1 highest premium first), label; answer total, asked count, count (ints), then per
     * pair: A code, name, A decimals, A previous close, A last, H code, H decimals, H previous
     * close, H last, premium of A over H in CNY (whole percent).
     */
    static byte[] ah(DzhMarket market, DzhMarketServer.Reader in) {
        int begin = in.readInt();
        int count = in.readInt();
        boolean desc = in.available() >= 1 ? in.readByte() == 1 : true;
        double rate = 1;
        final List<Object[]> pairs = new ArrayList<Object[]>();
        for (String[] f : rows("stubs/standin/dzh/ah.tsv")) {
            if ("rate".equals(f[0])) {
                rate = Double.parseDouble(f[1]);
                continue;
            }
            DzhMarket.Instrument a = market.find(f[0]);
            if (a == null) {
                continue;
            }
            int hd = Integer.parseInt(f[2]);
            int hPrev = (int) Math.round(Double.parseDouble(f[3]) * Math.pow(10, hd));
            int hLast = (int) Math.round(Double.parseDouble(f[4]) * Math.pow(10, hd));
            double aPrice = a.last / Math.pow(10, a.decimals);
            double hCny = hLast / Math.pow(10, hd) * rate;
            int premium = (int) Math.round((aPrice / hCny - 1) * 100);
            pairs.add(new Object[]{a, f[1], hd, hPrev, hLast, premium});
        }
        Comparator<Object[]> c = new Comparator<Object[]>() {
            public int compare(Object[] x, Object[] y) {
                return Integer.compare((Integer) x[5], (Integer) y[5]);
            }
        };
        Collections.sort(pairs, desc ? Collections.reverseOrder(c) : c);
        int from = Math.max(0, Math.min(begin, pairs.size()));
        int to = Math.max(from, Math.min(pairs.size(), from + Math.max(0, count)));
        DzhMarketServer.Writer w = new DzhMarketServer.Writer();
        w.writeInt(pairs.size());
        w.writeInt(count);
        w.writeInt(to - from);
        for (Object[] p : pairs.subList(from, to)) {
            DzhMarket.Instrument a = (DzhMarket.Instrument) p[0];
            w.writeString(a.code);
            w.writeString(a.name);
            w.writeByte(a.decimals);
            w.writeInt(a.prevClose);
            w.writeInt(a.last);
            w.writeString((String) p[1]);
            w.writeByte((Integer) p[2]);
            w.writeInt((Integer) p[3]);
            w.writeInt((Integer) p[4]);
            w.writeInt((Integer) p[5]);
        }
        return w.bytes();
    }

    /**
     * 2938 futures list of a market (futures.tsv beside this file): request market id (short),
     * ascending (byte), sort (byte: 1 change rate, 4 last price, other file order), first row and
     * row count (shorts); answer total and count (shorts), then per contract: code, name,
     * decimals, 0 (short), last, ask, volume, high, low, bid, 0, open, previous settlement, open
     * interest, previous open interest (ints). Bid and ask are one tick below and above the last.
     */
    static byte[] futures(DzhMarketServer.Reader in) {
        int id = in.readShort();
        boolean ascending = in.readByte() == 1;
        final int sort = in.readByte();
        int begin = in.readShort();
        int count = in.readShort();
        List<int[]> list = new ArrayList<int[]>();
        final List<String[]> named = new ArrayList<String[]>();
        for (String[] f : rows("stubs/standin/dzh/futures.tsv")) {
            if (Integer.parseInt(f[2]) != id) {
                continue;
            }
            int d = Integer.parseInt(f[3]);
            int[] v = new int[12];
            v[0] = named.size();
            v[1] = d;
            for (int i = 4; i <= 8; i++) {
                v[i - 2] = (int) Math.round(Double.parseDouble(f[i]) * Math.pow(10, d));
            }
            v[7] = Integer.parseInt(f[9]);
            v[8] = Integer.parseInt(f[10]);
            v[9] = Integer.parseInt(f[11]);
            named.add(f);
            list.add(v);
        }
        // v: index, decimals, prev settle, open, high, low, last, volume, open interest, prev open interest
        Comparator<int[]> c = new Comparator<int[]>() {
            public int compare(int[] x, int[] y) {
                if (sort == 1) {
                    return Double.compare((double) (x[6] - x[2]) / x[2], (double) (y[6] - y[2]) / y[2]);
                }
                if (sort == 4) {
                    return Integer.compare(x[6], y[6]);
                }
                return Integer.compare(x[0], y[0]);
            }
        };
        Collections.sort(list, ascending ? c : Collections.reverseOrder(c));
        int from = Math.max(0, Math.min(begin, list.size()));
        int to = Math.max(from, Math.min(list.size(), from + Math.max(0, count)));
        DzhMarketServer.Writer w = new DzhMarketServer.Writer();
        w.writeShort(list.size());
        w.writeShort(to - from);
        for (int[] v : list.subList(from, to)) {
            String[] f = named.get(v[0]);
            w.writeString(f[0]);
            w.writeString(f[1]);
            w.writeByte(v[1]);
            w.writeShort(0);
            w.writeInt(v[6]);
            w.writeInt(v[6] + 1);
            w.writeInt(v[7]);
            w.writeInt(v[4]);
            w.writeInt(v[5]);
            w.writeInt(v[6] - 1);
            w.writeInt(0);
            w.writeInt(v[3]);
            w.writeInt(v[2]);
            w.writeInt(v[8]);
            w.writeInt(v[9]);
        }
        return w.bytes();
    }

    /** The connects' daily quotas, ten thousand yuan: northbound (Shanghai connect), southbound (HK connect). */
    static final int NORTHBOUND_QUOTA = 5200000;
    static final int SOUTHBOUND_QUOTA = 4200000;

    /**
     * 2989 a connect's quota of the day: request empty (southbound) or the byte 1 (northbound);
     * answer the flag (byte) and the quota and its balance (ints, ten thousand yuan), the balance
     * being the quota less today's net inflow into the channel's stocks (Shanghai stocks
     * northbound, Hong Kong stocks southbound).
     */
    static byte[] connectQuota(DzhMarket market, DzhMarketServer.Reader in) {
        int flag = in.available() >= 1 ? in.readByte() : 0;
        int quota = flag == 1 ? NORTHBOUND_QUOTA : SOUTHBOUND_QUOTA;
        long net = 0;
        for (DzhMarket.Instrument s : members(market, flag == 1 ? 1 : 207, null)) {
            net += todayNetInflow(market, s);
        }
        DzhMarketServer.Writer w = new DzhMarketServer.Writer();
        w.writeByte(flag);
        w.writeInt(quota);
        w.writeInt((int) (quota - net / 10000));
        return w.bytes();
    }

    /**
     * 2206 rising, flat and falling counts of the stocks of an index's exchange: request the index
     * code (SH... Shanghai, else Shenzhen); answer the three counts (ints), then four shorts the
     * app skips (0).
     */
    static byte[] upDownCounts(DzhMarket market, DzhMarketServer.Reader in) {
        int[] counts = new int[3];
        for (DzhMarket.Instrument s : members(market, in.readString().startsWith("SH") ? 1 : 2, null)) {
            counts[s.last > s.prevClose ? 0 : s.last == s.prevClose ? 1 : 2]++;
        }
        DzhMarketServer.Writer w = new DzhMarketServer.Writer();
        for (int c : counts) {
            w.writeInt(c);
        }
        for (int i = 0; i < 4; i++) {
            w.writeShort(0);
        }
        return w.bytes();
    }

    /** Rows of plates.tsv: code, name, kind (1 industry, 2 concept), member codes. */
    static List<String[]> plates() {
        return rows("stubs/standin/dzh/plates.tsv");
    }

    static List<String[]> rows(String path) {
        List<String[]> out = new ArrayList<String[]>();
        try {
            File file = DzhMarketServer.findFile(path);
            BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line; (line = r.readLine()) != null; ) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        out.add(line.split("\t"));
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(path + ": " + e, e);
        }
        return out;
    }
}
