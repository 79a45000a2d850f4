package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Small helpers the trade stand-in's desks (FuturesDesk, SzRepurchaseDesk, RefinanceDesk, OptionDesk)
 * share: the column titles of a query reply, request fields and dates.
 */
final class DeskRows {

    private DeskRows() {
    }

    /** Column titles in the given order; the first six are the short (list) titles. */
    static void titles(TablePacket rep, String[][] pairs) {
        int[] idx = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            rep.setTitle(pairs[i][0], pairs[i][1]);
            idx[i] = rep.getDataset().findColumn(pairs[i][0]) + 1;
        }
        rep.setTitleIndexes(idx);
        int n = Math.min(6, idx.length);
        int[] shortIdx = new int[n];
        System.arraycopy(idx, 0, shortIdx, 0, n);
        rep.setShortTitleIndexes(shortIdx);
        rep.setIndex(0);
    }

    /** The first of the named request fields that is not blank, trimmed, or null. */
    static String first(TablePacket p, String... names) {
        for (String n : names) {
            String v = p.getInfoByParam(n);
            if (v != null && v.trim().length() > 0) {
                return v.trim();
            }
        }
        return null;
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static String today() {
        return now("yyyyMMdd");
    }

    /** A date field as yyyyMMdd ("2024-05-01" and "20240501" alike), or null when absent. */
    static String date(TablePacket p, String... names) {
        String d = first(p, names);
        return d == null ? null : d.replace("-", "");
    }

    static boolean inRange(String date, String from, String to) {
        return (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }
}
