package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The quote lists of the older quote screens, a part of the trade/quote stand-in: rankings (5009) of
 * a kind of securities (code_type), of a code list or of a block's members, sorted by a field; block
 * rankings (5011) with each block's weighted change and its leading and lagging stock, and each block's
 * index as a quote for the real-time request and the push (101); the A+H
 * comparison (5005) and the HKD rate (219); the delisting board's special blocks (228); the fund
 * companies (650) and their funds (651), the broker's own fund company with its funds (303, each row the
 * company's code, name and fund count beside a fund's fields); the forex (20298) and global index (20296) lists; my-stocks
 * upload (226) and download (227) per account. The securities are the stocks of market.tsv and the
 * quotes of quoteboard.tsv (indices, HK boards, futures); blocks, pairs, funds, forex rates and the
 * big-order volumes behind DDE are data of quoteboard.tsv, all figures are computed from them.
 */
class QuoteBoard {

    static final int SORT = 5009;
    static final int BLOCK_RANK = 5011;
    static final int BLOCK_STOCKS = 5012;
    static final int AH = 5005;
    static final int RATE = 219;
    static final int SPECIAL_BLOCK = 228;
    static final int BLOCK_MEMBERS = 206;
    static final int UPLOAD_MY_STOCK = 226;
    static final int DOWNLOAD_MY_STOCK = 227;
    static final int FUND_COMPANIES = 650;
    static final int FUND_OF_COMPANY = 651;
    static final int LOCAL_COMPANY = 303;
    static final int GLOBAL_INDEX = 20296;
    static final int FOREX = 20298;

    /** One security with its day's quote. */
    static class Row {
        String code;
        String name;
        int codeType;
        String exchangeType = "";
        double prevClose, last, open, high, low, totalShares;
        long volume;
        double amount;
        /** big-order volumes (dde): today's buy and sell, net of 3 and 10 days; null without */
        double[] dde;

        double ratio() {
            return change(last, prevClose);
        }
    }

    static class Block {
        String code;
        String name;
        int type;
        List<String> members;
    }

    private final List<Row> quotes = new ArrayList<Row>();
    private final List<Block> blocks = new ArrayList<Block>();
    private final List<String[]> pairs = new ArrayList<String[]>();
    private final List<String[]> forex = new ArrayList<String[]>();
    private final List<String[]> globals = new ArrayList<String[]>();
    final Map<String, String> companies = new LinkedHashMap<String, String>();
    private final List<String[]> funds = new ArrayList<String[]>();
    /** the broker's own fund company: code, name (quoteboard.tsv's local_company) */
    private String[] localCompany = {"", ""};
    private final Map<String, double[]> dde = new HashMap<String, double[]>();
    private final Map<String, List<String>> specials = new HashMap<String, List<String>>();
    /** account -> uploaded my stocks ("codeType-code") */
    private final Map<String, List<String>> myStocks = new HashMap<String, List<String>>();

    /** A quote of the board (an index, an HK board's security) as a stock for the quote requests; null when it holds none. */
    TradeBook.Stock stock(String code) {
        return stock(code, null);
    }

    /** The board's quote of that code under that code type (a security on two HK boards; null for any); null when it holds none. */
    TradeBook.Stock stock(String code, String type) {
        for (Row q : quotes) {
            if (q.code.equals(code) && (type == null || type.equals(String.valueOf(q.codeType)))) {
                return stock(q);
            }
        }
        return null;
    }

    /**
     * A block as a quote for the real-time requests and the push (101): its index, 1000 at the previous
     * close, moved by the members' change weighted by their amount, as the block ranking computes it, at
     * the last, open, high and low prices; the members' volume and amount summed. Null for no block.
     */
    TradeBook.Stock blockStock(String code, Collection<TradeBook.Stock> market) {
        Block b = block(code);
        if (b == null) {
            return null;
        }
        List<Row> rows = rows(market);
        double weights = 0, last = 0, open = 0, high = 0, low = 0;
        Row index = new Row();
        for (String member : b.members) {
            Row q = find(rows, member, 0);
            if (q != null) {
                weights += q.amount;
                last += q.ratio() * q.amount;
                open += change(q.open, q.prevClose) * q.amount;
                high += change(q.high, q.prevClose) * q.amount;
                low += change(q.low, q.prevClose) * q.amount;
                index.volume += q.volume;
                index.amount += q.amount;
            }
        }
        index.code = b.code;
        index.name = b.name;
        index.codeType = b.type;
        index.prevClose = 1000;
        index.last = 1000 * (1 + (weights == 0 ? 0 : last / weights));
        index.open = 1000 * (1 + (weights == 0 ? 0 : open / weights));
        index.high = 1000 * (1 + (weights == 0 ? 0 : high / weights));
        index.low = 1000 * (1 + (weights == 0 ? 0 : low / weights));
        return stock(index);
    }

    private static double change(double price, double prevClose) {
        return prevClose == 0 ? 0 : (price - prevClose) / prevClose;
    }

    private static TradeBook.Stock stock(Row q) {
        TradeBook.Stock s = new TradeBook.Stock();
        s.code = q.code;
        s.name = q.name;
        s.boardCodeType = q.codeType;
        s.exchangeType = (q.codeType & 0xF000) == 0x2000 ? "G" : (q.codeType & 0xFF00) == 0x1200 ? "2" : "1";
        s.stockType = "0";
        s.prevClose = BigDecimal.valueOf(q.prevClose);
        s.open = BigDecimal.valueOf(q.open);
        s.high = BigDecimal.valueOf(q.high);
        s.low = BigDecimal.valueOf(q.low);
        s.last = BigDecimal.valueOf(q.last);
        s.volume = q.volume;
        s.amount = BigDecimal.valueOf(q.amount);
        s.totalShares = (long) q.totalShares;
        return s;
    }

    QuoteBoard() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/quoteboard.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        read(line.split("\t", -1));
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("quoteboard.tsv: " + e, e);
        }
    }

    private void read(String[] f) {
        String kind = f[0];
        if ("quote".equals(kind)) {
            Row q = new Row();
            q.code = f[1];
            q.name = f[2];
            q.codeType = Integer.parseInt(f[3]);
            q.prevClose = Double.parseDouble(f[4]);
            q.last = Double.parseDouble(f[5]);
            q.open = Double.parseDouble(f[6]);
            q.high = Double.parseDouble(f[7]);
            q.low = Double.parseDouble(f[8]);
            q.volume = Long.parseLong(f[9]);
            q.amount = Double.parseDouble(f[10]);
            q.totalShares = Double.parseDouble(f[11]);
            quotes.add(q);
        } else if ("block".equals(kind)) {
            Block b = new Block();
            b.code = f[1];
            b.name = f[2];
            b.type = Integer.parseInt(f[3]);
            b.members = Arrays.asList(f[4].split(","));
            blocks.add(b);
        } else if ("ah".equals(kind)) {
            pairs.add(new String[]{f[1], f[2]});
        } else if ("forex".equals(kind)) {
            forex.add(Arrays.copyOfRange(f, 1, 6));
        } else if ("global".equals(kind)) {
            globals.add(Arrays.copyOfRange(f, 1, 6));
        } else if ("fund_company".equals(kind)) {
            companies.put(f[1], f[2]);
        } else if ("local_company".equals(kind)) {
            localCompany = new String[]{f[1], f[2]};
        } else if ("fund".equals(kind)) {
            funds.add(Arrays.copyOfRange(f, 1, 9));
        } else if ("dde".equals(kind)) {
            dde.put(f[1], new double[]{Double.parseDouble(f[2]), Double.parseDouble(f[3]),
                    Double.parseDouble(f[4]), Double.parseDouble(f[5])});
        } else if ("special".equals(kind)) {
            specials.put(f[1], Arrays.asList(f[2].split(",")));
        }
    }

    /** Whether this board answers the request. */
    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        if (f == BLOCK_RANK) {
            return true;
        }
        if (f == SORT || f == BLOCK_STOCKS) {
            // a ranking of an exchange's stocks (market only) stays with TradeBook
            return req.getInfoByParam("code_type") != null || req.getInfoByParam("block_code") != null
                    || req.getInfoByParam("stock_code") != null;
        }
        if (req.getSubSystemNo() == TradeBook.MACS_SUB_SYSTEM) {
            return f == AH || f == RATE || f == SPECIAL_BLOCK || f == BLOCK_MEMBERS || f == UPLOAD_MY_STOCK || f == DOWNLOAD_MY_STOCK
                    || f == FUND_COMPANIES || f == FUND_OF_COMPANY || f == LOCAL_COMPANY;
        }
        return req.getSubSystemNo() == TradeBook.INFO_SUB_SYSTEM && (f == GLOBAL_INDEX || f == FOREX);
    }

    void answer(TablePacket req, TablePacket rep, Collection<TradeBook.Stock> market) throws TradeBook.Refused {
        List<Row> rows = rows(market);
        switch (req.getFunctionId()) {
            case BLOCK_STOCKS:
                if (block(req.getInfoByParam("block_code")) != null) {
                    sort(req, rep, rows);
                    break;
                }
                // a stock's code as block_code: the blocks that hold it
            case BLOCK_RANK:
                blockRank(req, rep, rows);
                break;
            case AH:
                ah(req, rep, rows);
                break;
            case RATE:
                String money = def(req.getInfoByParam("money_type"), "HKD");
                for (String[] x : forex) {
                    if (x[0].equals(money)) {
                        rep.setInfoByParam("money_type", money);
                        rep.setInfoByParam("rate", x[4]);
                        return;
                    }
                }
                throw new TradeBook.Refused("-3", "没有这种货币的汇率: " + money);
            case SPECIAL_BLOCK:
                List<String> codes = specials.get(req.getInfoByParam("market"));
                if (codes == null) {
                    throw new TradeBook.Refused("-3", "没有这个特别板块: " + req.getInfoByParam("market"));
                }
                for (String code : codes) {
                    Row q = find(rows, code, 0);
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", code);
                    rep.setInfoByParam("code_type", String.valueOf(q == null ? 0 : q.codeType));
                    rep.setInfoByParam("stock_name", q == null ? "" : q.name);
                }
                rep.setIndex(0);
                break;
            case BLOCK_MEMBERS:
                Block named = null;
                for (Block b : blocks) {
                    named = b.name.equals(req.getInfoByParam("block_name")) ? b : named;
                }
                if (named == null) {
                    throw new TradeBook.Refused("-3", "没有这个板块: " + req.getInfoByParam("block_name"));
                }
                final List<String> members = named.members;
                page(req, rep, members.size(), new RowWriter() {
                    public void write(TablePacket p, int i) {
                        Row q = find(rows, members.get(i), 0);
                        p.setInfoByParam("stock_code", members.get(i));
                        p.setInfoByParam("code_type", String.valueOf(q == null ? 0 : q.codeType));
                        p.setInfoByParam("stock_name", q == null ? "" : q.name);
                    }
                });
                break;
            case UPLOAD_MY_STOCK:
                myStocks.put(account(req), zip(req.getInfoByParam("code_type"), req.getInfoByParam("stock_code")));
                break;
            case DOWNLOAD_MY_STOCK:
                List<String> mine = myStocks.get(account(req));
                if (mine == null) {
                    throw new TradeBook.Refused("-4", "服务器上没有自选股");
                }
                for (String s : mine) {
                    rep.appendRow();
                    rep.setInfoByParam("code_type", s.substring(0, s.indexOf('-')));
                    rep.setInfoByParam("stock_code", s.substring(s.indexOf('-') + 1));
                }
                rep.setIndex(0);
                break;
            case FUND_COMPANIES:
                fundCompanies(req, rep);
                break;
            case LOCAL_COMPANY:
            case FUND_OF_COMPANY:
                boolean local = req.getFunctionId() == LOCAL_COMPANY;
                for (String[] x : funds) {
                    if (x[0].equals(local ? localCompany[0] : req.getInfoByParam("company_code"))) {
                        rep.appendRow();
                        rep.setInfoByParam("fund_code", x[1]);
                        rep.setInfoByParam("fund_name", x[2]);
                        rep.setInfoByParam("nav", x[3]);
                        rep.setInfoByParam("total_nav", x[4]);
                        rep.setInfoByParam("fund_status", x[5]);
                        rep.setInfoByParam("risk_level", x[6]);
                        rep.setInfoByParam("risk_level_name", x[7]);
                    }
                }
                for (int i = 0; local && i < rep.getRowCount(); i++) {
                    rep.setIndex(i);
                    rep.setInfoByParam("company_code", localCompany[0]);
                    rep.setInfoByParam("company_name", localCompany[1]);
                    rep.setInfoByParam("fund_count", String.valueOf(rep.getRowCount()));
                }
                rep.setIndex(0);
                break;
            case FOREX:
                page(req, rep, forex.size(), new RowWriter() {
                    public void write(TablePacket p, int i) {
                        String[] x = forex.get(i);
                        p.setInfoByParam("base_code", x[0]);
                        p.setInfoByParam("base_name", x[1]);
                        p.setInfoByParam("local_code", x[2]);
                        p.setInfoByParam("local_name", x[3]);
                        p.setInfoByParam("rate", x[4]);
                    }
                });
                break;
            case GLOBAL_INDEX:
                page(req, rep, globals.size(), new RowWriter() {
                    public void write(TablePacket p, int i) {
                        String[] x = globals.get(i);
                        BigDecimal prev = new BigDecimal(x[3]);
                        BigDecimal close = new BigDecimal(x[4]);
                        p.setInfoByParam("code", x[0]);
                        p.setInfoByParam("name", x[1]);
                        p.setInfoByParam("country", x[2]);
                        p.setInfoByParam("close_price", close.toPlainString());
                        p.setInfoByParam("up_down_amount", close.subtract(prev).toPlainString());
                        p.setInfoByParam("up_down_percent", close.subtract(prev).multiply(new BigDecimal(100))
                                .divide(prev, 2, RoundingMode.HALF_UP).toPlainString() + "%");
                    }
                });
                break;
            default:
                sort(req, rep, rows);
                break;
        }
    }

    private interface RowWriter {
        void write(TablePacket p, int i);
    }

    /** Rows begin..begin+count-1 of n, with total_count on the first. */
    private static void page(TablePacket req, TablePacket rep, int n, RowWriter writer) {
        int begin = Integer.parseInt(def(req.getInfoByParam("begin"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("count"), "20"));
        for (int i = begin; i < n && i < begin + count; i++) {
            rep.appendRow();
            if (i == begin) {
                rep.setInfoByParam("total_count", String.valueOf(n));
            }
            writer.write(rep, i);
        }
        rep.setIndex(0);
    }

    /** The securities: the board's quotes, then the stocks of market.tsv with their DDE volumes. */
    private List<Row> rows(Collection<TradeBook.Stock> market) {
        List<Row> rows = new ArrayList<Row>(quotes);
        for (TradeBook.Stock s : market) {
            Row q = new Row();
            q.code = s.code;
            q.name = s.name;
            q.codeType = s.codeType();
            q.exchangeType = s.exchangeType;
            q.prevClose = s.prevClose.doubleValue();
            q.last = s.last.doubleValue();
            q.open = s.open.doubleValue();
            q.high = s.high.doubleValue();
            q.low = s.low.doubleValue();
            q.volume = s.volume;
            q.amount = s.amount.doubleValue();
            q.totalShares = s.totalShares;
            q.dde = dde.get(s.code);
            rows.add(q);
        }
        return rows;
    }

    /** The row of a code: the one of that code type when given, else the first of that code. */
    private static Row find(List<Row> rows, String code, int codeType) {
        Row any = null;
        for (Row q : rows) {
            if (q.code.equals(code)) {
                if (q.codeType == codeType) {
                    return q;
                }
                if (any == null) {
                    any = q;
                }
            }
        }
        return any;
    }

    /**
     * Whether a security of code type c belongs to the asked code type t: the same type; every
     * security of the market (0x1000, 0x2000, ...) for a type without exchange and kind; the kind on
     * both exchanges (0x1001, 0x1301: A shares of Shanghai and Shenzhen) for exchange 0 or 3 of the
     * stock market (of the futures market, 0x43 is an exchange of its own, 中金所). The A shares take in
     * the 中小板 and 创业板 (kinds 0x06, 0x0D), as the first commit counts 深证A股 (4609 with 4614 and 4621).
     */
    static boolean inMarket(int c, int t) {
        if ((c & 0xF000) == 0x1000 && (t & 0xFF) == 0x01 && ((c & 0xFF) == 0x06 || (c & 0xFF) == 0x0D)) {
            c = c & 0xFF00 | 0x01;
        }
        if (c == t) {
            return true;
        }
        if ((t & 0x0FFF) == 0) {
            return (c & 0xF000) == (t & 0xF000);
        }
        int exchange = (t >> 8) & 0xF;
        return (t & 0xF000) == 0x1000 && (exchange == 0 || exchange == 3) && (t & 0xFF) != 0 && (c & 0xF0FF) == (t & 0xF0FF);
    }

    /**
     * Ranking of securities by a field: of a block's members (block_code), of a code list
     * (stock_code, with code_type), else of a code type (code_type).
     */
    private void sort(TablePacket req, TablePacket rep, List<Row> rows) {
        List<Row> list = new ArrayList<Row>();
        String blockCode = req.getInfoByParam("block_code");
        String only = req.getInfoByParam("stock_code");
        String type = req.getInfoByParam("code_type");
        Block block = blockCode == null ? null : block(blockCode);
        if (block != null) {
            for (String code : block.members) {
                Row q = find(rows, code, 0);
                if (q != null) {
                    list.add(q);
                }
            }
        } else if (only != null && only.trim().length() > 0) {
            String[] codes = only.split(",");
            String[] types = def(type, "").split(",");
            for (int i = 0; i < codes.length; i++) {
                Row q = find(rows, codes[i].trim(), i < types.length && types[i].trim().length() > 0
                        ? Integer.parseInt(types[i].trim()) & 0xFFFF : 0);
                if (q != null && !list.contains(q)) {
                    list.add(q);
                }
            }
        } else {
            int t = Integer.parseInt(type.trim());
            for (Row q : rows) {
                if (inMarket(q.codeType, t)) {
                    list.add(q);
                }
            }
        }
        final String field = def(req.getInfoByParam("sort_field"), "rise_ratio");
        final boolean up = "1".equals(req.getInfoByParam("sort_order"));
        Collections.sort(list, new Comparator<Row>() {
            public int compare(Row a, Row b) {
                int c = Double.compare(value(a, field), value(b, field));
                return up ? c : -c;
            }
        });
        int begin = Integer.parseInt(def(req.getInfoByParam("begin"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("count"), "20"));
        rep.setInfoByParam("total_count", String.valueOf(list.size()));
        int row = 0;
        for (int i = begin; i < list.size() && i < begin + count; i++) {
            if (row++ > 0) {
                rep.appendRow();
            }
            put(rep, list.get(i));
        }
        if (row == 0) {
            rep.deleteRow(0);
        }
        rep.setIndex(0);
    }

    /** A sort field's value (0 where the security has none). */
    static double value(Row q, String field) {
        if ("new_price".equals(field)) {
            return q.last;
        }
        if ("prev_close".equals(field)) {
            return q.prevClose;
        }
        if ("rise_value".equals(field)) {
            return q.last - q.prevClose;
        }
        if ("total_volume".equals(field)) {
            return q.volume;
        }
        if ("total_money".equals(field)) {
            return q.amount;
        }
        if ("open_price".equals(field)) {
            return q.open;
        }
        if ("max_price".equals(field)) {
            return q.high;
        }
        if ("min_price".equals(field)) {
            return q.low;
        }
        if ("amplitude".equals(field)) {
            return q.prevClose == 0 ? 0 : (q.high - q.low) / q.prevClose;
        }
        if ("turnover_rate".equals(field)) {
            return q.totalShares == 0 ? 0 : q.volume / q.totalShares;
        }
        if (field.startsWith("ddx") || "net_inflow".equals(field)) {
            return ddeValue(q, field);
        }
        return q.ratio();
    }

    /**
     * DDE of a stock from its big-order volumes: ddx = today's net big orders / total shares x 100,
     * ddx3 and ddx10 the same over 3 and 10 days, net_inflow = today's net big orders x price.
     */
    static double ddeValue(Row q, String field) {
        if (q.dde == null || q.totalShares == 0) {
            return 0;
        }
        double today = q.dde[0] - q.dde[1];
        if ("net_inflow".equals(field)) {
            return today * q.last;
        }
        double net = "ddx3".equals(field) ? q.dde[2] : "ddx10".equals(field) ? q.dde[3] : today;
        return net / q.totalShares * 100;
    }

    private static void put(TablePacket rep, Row q) {
        rep.setInfoByParam("code", q.code);
        rep.setInfoByParam("code_type", String.valueOf(q.codeType));
        rep.setInfoByParam("stock_name", q.name);
        rep.setInfoByParam("exchange_type", q.exchangeType);
        rep.setInfoByParam("new_price", num(q.last, 3));
        rep.setInfoByParam("prev_close", num(q.prevClose, 3));
        rep.setInfoByParam("open_price", num(q.open, 3));
        rep.setInfoByParam("max_price", num(q.high, 3));
        rep.setInfoByParam("min_price", num(q.low, 3));
        rep.setInfoByParam("rise_ratio", num(q.ratio() * 100, 2));
        rep.setInfoByParam("rise_value", num(q.last - q.prevClose, 3));
        rep.setInfoByParam("total_volume", String.valueOf(q.volume));
        rep.setInfoByParam("total_money", num(q.amount, 2));
        if (q.totalShares > 0) {
            rep.setInfoByParam("turnover_rate", num(value(q, "turnover_rate") * 100, 2));
        }
        if (q.dde != null) {
            for (String f : new String[]{"ddx", "ddx3", "ddx10"}) {
                rep.setInfoByParam(f, num(ddeValue(q, f), 3));
            }
            rep.setInfoByParam("net_inflow", num(ddeValue(q, "net_inflow"), 2));
        }
    }

    private Block block(String code) {
        for (Block b : blocks) {
            if (b.code.equals(code)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Ranking of the blocks of a block type (code_type), or of those holding a stock (5012 block_code), by their weighted change: the members' change
     * weighted by their amount; each block row carries its index (1000 at the previous close), the
     * member with the highest (lead_*) and the lowest (fall_*) change.
     */
    private void blockRank(TablePacket req, TablePacket rep, List<Row> rows) {
        String held = req.getFunctionId() == BLOCK_STOCKS ? req.getInfoByParam("block_code") : null;
        int type = held != null ? 0 : Integer.parseInt(def(req.getInfoByParam("code_type"), "0"));
        final Map<Block, Double> change = new HashMap<Block, Double>();
        final Map<Block, Row[]> ends = new HashMap<Block, Row[]>();
        List<Block> list = new ArrayList<Block>();
        for (Block b : blocks) {
            if (type != 0 && b.type != type || held != null && !b.members.contains(held)) {
                continue;
            }
            double weighted = 0, weights = 0;
            Row lead = null, fall = null;
            for (String code : b.members) {
                Row q = find(rows, code, 0);
                if (q == null) {
                    continue;
                }
                weighted += q.ratio() * q.amount;
                weights += q.amount;
                if (lead == null || q.ratio() > lead.ratio()) {
                    lead = q;
                }
                if (fall == null || q.ratio() < fall.ratio()) {
                    fall = q;
                }
            }
            if (lead == null) {
                continue;
            }
            change.put(b, weights == 0 ? 0 : weighted / weights);
            ends.put(b, new Row[]{lead, fall});
            list.add(b);
        }
        final boolean up = "1".equals(req.getInfoByParam("sort_order"));
        Collections.sort(list, new Comparator<Block>() {
            public int compare(Block a, Block b) {
                int c = Double.compare(change.get(a), change.get(b));
                return up ? c : -c;
            }
        });
        int begin = Integer.parseInt(def(req.getInfoByParam("begin"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("count"), "20"));
        for (int i = begin; i < list.size() && i < begin + count; i++) {
            Block b = list.get(i);
            Row[] e = ends.get(b);
            rep.appendRow();
            if (i == begin) {
                rep.setInfoByParam("total_count", String.valueOf(list.size()));
            }
            rep.setInfoByParam("code", b.code);
            rep.setInfoByParam("code_type", String.valueOf(b.type));
            rep.setInfoByParam("stock_name", b.name);
            rep.setInfoByParam("prev_close", "1000.000");
            rep.setInfoByParam("new_price", num(1000 * (1 + change.get(b)), 3));
            rep.setInfoByParam("rise_ratio", num(change.get(b) * 100, 2));
            rep.setInfoByParam("lead_code", e[0].code);
            rep.setInfoByParam("lead_name", e[0].name);
            rep.setInfoByParam("lead_ratio", num(e[0].ratio() * 100, 2));
            rep.setInfoByParam("fall_code", e[1].code);
            rep.setInfoByParam("fall_name", e[1].name);
            rep.setInfoByParam("fall_ratio", num(e[1].ratio() * 100, 2));
            rep.setInfoByParam("member_count", String.valueOf(b.members.size()));
        }
        rep.setIndex(0);
    }

    private void ah(TablePacket req, TablePacket rep, final List<Row> rows) {
        page(req, rep, pairs.size(), new RowWriter() {
            public void write(TablePacket p, int i) {
                Row a = find(rows, pairs.get(i)[0], 0);
                Row h = find(rows, pairs.get(i)[1], 0);
                p.setInfoByParam("a_code", a.code);
                p.setInfoByParam("a_code_type", String.valueOf(a.codeType));
                p.setInfoByParam("a_name", a.name);
                p.setInfoByParam("a_price", num(a.last, 3));
                p.setInfoByParam("h_code", h.code);
                p.setInfoByParam("h_code_type", String.valueOf(h.codeType));
                p.setInfoByParam("h_name", h.name);
                p.setInfoByParam("h_price", num(h.last, 3));
            }
        });
    }

    /** Fund companies from start_position, request_count of them, each with its number of funds. */
    private void fundCompanies(TablePacket req, TablePacket rep) {
        List<String> codes = new ArrayList<String>(companies.keySet());
        int begin = Integer.parseInt(def(req.getInfoByParam("start_position"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("request_count"), "20"));
        for (int i = begin; i < codes.size() && i < begin + count; i++) {
            int n = 0;
            for (String[] x : funds) {
                if (x[0].equals(codes.get(i))) {
                    n++;
                }
            }
            rep.appendRow();
            rep.setInfoByParam("company_code", codes.get(i));
            rep.setInfoByParam("company_name", companies.get(codes.get(i)));
            rep.setInfoByParam("fund_count", String.valueOf(n));
        }
        rep.setIndex(0);
    }

    private static String account(TablePacket req) throws TradeBook.Refused {
        String account = req.getInfoByParam("fund_account");
        if (account == null || account.trim().length() == 0) {
            throw new TradeBook.Refused("-5", "没有自选股账户");
        }
        return account.trim();
    }

    /** "codeType-code" of parallel comma lists (an empty list gives none). */
    private static List<String> zip(String types, String codes) {
        List<String> list = new ArrayList<String>();
        String[] t = def(types, "").split(",");
        String[] c = def(codes, "").split(",");
        for (int i = 0; i < c.length && i < t.length; i++) {
            if (c[i].trim().length() > 0) {
                list.add(t[i].trim() + "-" + c[i].trim());
            }
        }
        return list;
    }

    private static String num(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    private static String def(String v, String d) {
        return v == null || v.trim().length() == 0 ? d : v.trim();
    }
}
