package standin.dzh;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Index contributions of the market stand-in (0x0B71): the stocks of one market (request body:
 * market as two raw bytes "SH"/"SZ", direction byte 0 most negative first / 1 most positive first,
 * first row short, row count short) with the points each moved that market's composite index
 * (SH000001 / SZ399001). A stock's points are the index's previous close times the change of the
 * stock's market value over the market's total market value at the previous close.
 * Answer: count short, then per stock code, name, points (int, 2 decimals), change rate (short, 0.01%).
 */
class DzhContributions {

    static byte[] answer(DzhMarket market, DzhMarketServer.Reader in) {
        String prefix = "" + (char) in.readByte() + (char) in.readByte();
        final boolean desc = in.readByte() == 1;
        int begin = in.available() >= 2 ? in.readShort() : 0;
        int count = in.available() >= 2 ? in.readShort() : 20;
        DzhMarket.Instrument index = market.find("SH".equals(prefix) ? "SH000001" : "SZ399001");
        List<DzhMarket.Instrument> stocks = new ArrayList<DzhMarket.Instrument>();
        double base = 0;
        for (DzhMarket.Instrument s : market.all()) {
            if (s.type == 1 && s.code.startsWith(prefix) && s.code.length() == 8) {
                stocks.add(s);
                base += (double) s.prevClose * s.totalShares;
            }
        }
        final double scale = index == null || base == 0 ? 0 : index.prevClose / base;
        final java.util.Map<DzhMarket.Instrument, Integer> points = new java.util.HashMap<DzhMarket.Instrument, Integer>();
        for (DzhMarket.Instrument s : stocks) {
            points.put(s, (int) Math.round((double) (s.last - s.prevClose) * s.totalShares * scale));
        }
        Collections.sort(stocks, new Comparator<DzhMarket.Instrument>() {
            @Override
            public int compare(DzhMarket.Instrument a, DzhMarket.Instrument b) {
                int c = points.get(a).compareTo(points.get(b));
                return desc ? -c : c;
            }
        });
        List<DzhMarket.Instrument> page = stocks.subList(Math.min(begin, stocks.size()), Math.min(begin + count, stocks.size()));
        DzhMarketServer.Writer w = new DzhMarketServer.Writer();
        w.writeShort(page.size());
        for (DzhMarket.Instrument s : page) {
            w.writeString(s.code);
            w.writeString(s.name);
            w.writeInt(points.get(s));
            w.writeShort(s.prevClose == 0 ? 0 : (int) Math.round((s.last - s.prevClose) * 10000.0 / s.prevClose));
        }
        return w.bytes();
    }
}
