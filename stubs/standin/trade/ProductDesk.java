package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The product store of the trade stand-in (subsystem 115, and the fund notices of 202 and 117):
 * product lists by kind with sorting and paging, the issue calendar, product details and a fund's
 * notices and dividends. Products and notices come from products.tsv.
 */
class ProductDesk {

    static final int FUND_LIST = 720001;
    static final int FUND_DETAIL = 720003;
    static final int FINANCING_LIST = 720016;
    static final int FINANCING_DETAIL = 720017;
    static final int CALENDAR = 720018;
    static final int FINANCE_LIST = 721001;
    static final int FINANCE_DETAIL = 721002;
    static final int KIND_LIST = 729001;
    static final int KIND_DETAIL = 729002;
    static final int NOTICES = 730010;
    static final int NOTICE_CONTENT = 730015;

    /** products.tsv columns of a product, after the leading "product" */
    static final String[] FIELDS = {"prod_code", "prod_kind", "prod_type", "prod_abbrname", "prod_status", "prod_risk_level",
            "prod_term", "prod_year_yield_rate", "prod_parvalue", "prod_scale", "prod_start_balance", "prod_profit_mode",
            "data_date", "prod_ta_code", "prod_desc"};

    private static ProductDesk instance;

    private final List<String[]> products = new ArrayList<String[]>();
    private final List<String[]> notices = new ArrayList<String[]>();

    static synchronized ProductDesk get() {
        if (instance == null) {
            ProductDesk d = new ProductDesk();
            try {
                File f = TradeServer.findFile("stubs/standin/trade/products.tsv");
                for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] r = line.split("\t", -1);
                    if (r[0].equals("product")) {
                        String[] p = new String[FIELDS.length];
                        System.arraycopy(r, 1, p, 0, FIELDS.length);
                        d.products.add(p);
                    } else if (r[0].equals("notice")) {
                        d.notices.add(r);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("products.tsv: " + e, e);
            }
            instance = d;
        }
        return instance;
    }

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case FUND_LIST: case FUND_DETAIL: case FINANCING_LIST: case FINANCING_DETAIL: case CALENDAR:
            case FINANCE_LIST: case FINANCE_DETAIL: case KIND_LIST: case KIND_DETAIL: case NOTICES: case NOTICE_CONTENT:
                return true;
            default:
                return false;
        }
    }

    private static String p(TablePacket req, String name) {
        String v = req.getInfoByParam(name);
        return v == null ? "" : v.replace("'", "").trim();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    private static int field(String name) {
        for (int i = 0; i < FIELDS.length; i++) {
            if (FIELDS[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    synchronized void answer(TablePacket req, TablePacket rep) throws TradeBook.Refused {
        int f = req.getFunctionId();
        switch (f) {
            case FUND_LIST:
                list(req, rep, "1");
                break;
            case FINANCE_LIST:
                list(req, rep, "2");
                break;
            case FINANCING_LIST:
                list(req, rep, "0");
                break;
            case KIND_LIST:
                list(req, rep, p(req, "prod_kind"));
                break;
            case CALENDAR:
                list(req, rep, null);
                break;
            case FUND_DETAIL:
            case FINANCE_DETAIL:
            case FINANCING_DETAIL:
            case KIND_DETAIL:
                for (String[] pr : products) {
                    if (pr[0].equals(p(req, "prod_code"))) {
                        row(rep, pr, 1);
                        return;
                    }
                }
                throw new TradeBook.Refused("-81", "没有该产品");
            case NOTICES: {
                String product = p(req, "product_id").isEmpty() ? p(req, "prod_code") : p(req, "product_id");
                List<String[]> list = new ArrayList<String[]>();
                for (String[] n : notices) {
                    if (n[2].equals(product) && (p(req, "info_kind").isEmpty() || n[3].equals(p(req, "info_kind")))) {
                        list.add(n);
                    }
                }
                for (String[] n : page(list, req)) {
                    rep.appendRow();
                    rep.setInfoByParam("index_no", n[1]);
                    rep.setInfoByParam("title", n[5]);
                    rep.setInfoByParam("date", n[4]);
                    rep.setInfoByParam("l_total_count", String.valueOf(list.size()));
                }
                break;
            }
            case NOTICE_CONTENT:
                for (String[] n : notices) {
                    if (n[1].equals(p(req, "index_no"))) {
                        rep.appendRow();
                        rep.setInfoByParam("title", n[5]);
                        rep.setInfoByParam("content", n[6]);
                    }
                }
                break;
            default:
                break;
        }
    }

    /** The products of a kind (all kinds of the calendar when null), filtered by type, sorted and paged. */
    private void list(TablePacket req, TablePacket rep, String kind) {
        List<String[]> list = new ArrayList<String[]>();
        for (String[] pr : products) {
            boolean kindMatches = kind == null ? "012".indexOf(pr[1]) >= 0 : pr[1].equals(kind);
            if (kindMatches && (p(req, "prod_type").isEmpty() || pr[2].equals(p(req, "prod_type")))) {
                list.add(pr);
            }
        }
        final int column = field(p(req, "order_column"));
        if (column >= 0) {
            Comparator<String[]> byColumn = (a, b) -> numeric(a[column]).compareTo(numeric(b[column]));
            if (!p(req, "order_direction").equals("0")) {
                byColumn = byColumn.reversed();
            }
            list.sort(byColumn);
        } else if (kind == null) {
            list.sort((a, b) -> b[12].compareTo(a[12]));
        }
        for (String[] pr : page(list, req)) {
            row(rep, pr, list.size());
        }
    }

    private static BigDecimal numeric(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    /** The page "start" (1-based) of "limit" rows. */
    private static List<String[]> page(List<String[]> list, TablePacket req) {
        int limit = num(p(req, "limit"), 20);
        int from = (Math.max(1, num(p(req, "start"), 1)) - 1) * Math.max(1, limit - 1);
        return list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size()));
    }

    private static void row(TablePacket rep, String[] pr, int total) {
        rep.appendRow();
        for (int i = 0; i < FIELDS.length; i++) {
            rep.setInfoByParam(FIELDS[i], pr[i]);
        }
        rep.setInfoByParam("prod_name", pr[3]);
        rep.setInfoByParam("prod_id", pr[0]);
        rep.setInfoByParam("l_total_count", String.valueOf(total));
    }
}
