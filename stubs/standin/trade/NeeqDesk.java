package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NEEQ share transfer desk (新三板/股转, exchange type 9) of the trade stand-in: the securities of
 * the transfer system and the agreement quotes other members post (neeq.tsv), the quotes query (393),
 * the customer's entrusts (332; entrust_prop a intent, b fixed price, c confirm a quote by its
 * agreement number, d limit, e each side's confirmation), their query (333, query_mode 1: those that
 * can still be cancelled) and cancel (334), and the shareholder account of the market (407 with
 * exchange type 9). The orders, deals and holdings are the account's own in TradeBook, so an order
 * moves its funds and shows in its queries; an intent is posted as a quote of its own.
 */
class NeeqDesk {

    static final int ENTRUST = 332;
    static final int ENTRUSTS = 333;
    static final int CANCEL = 334;
    static final int QUOTES = 393;
    static final int HOLDER = 407;
    static final String EXCHANGE = "9";
    /** a buyer's / a seller's quote */
    static final String BUY_QUOTE = "6B", SELL_QUOTE = "6S";

    /** An agreement quote: a member offers to buy (6B) or sell (6S) at a price. */
    static class Quote {
        String transType;
        TradeBook.Stock stock;
        BigDecimal price;
        long amount;
        String seat;
        String conferNo;
        /** the customer's own intent order behind the quote, or null */
        TradeBook.Order order;
    }

    private final TradeBook book;
    private final List<Quote> quotes = new ArrayList<Quote>();
    /** the entrust property (a..e) and agreement number of each of the customer's orders */
    private final Map<TradeBook.Order, String[]> terms = new HashMap<TradeBook.Order, String[]>();
    private int nextConferNo = 500001;

    /**
     * Rows of neeq.tsv: "stock code name prev_close last lot", "quote 6B|6S code price amount seat
     * confer_no", "holding fund_account code amount cost".
     */
    NeeqDesk(TradeBook book, List<String[]> rows) {
        this.book = book;
        for (String[] r : rows) {
            if ("stock".equals(r[0])) {
                TradeBook.Stock s = new TradeBook.Stock();
                s.code = r[1];
                s.name = r[2];
                s.exchangeType = EXCHANGE;
                s.stockType = "0";
                s.prevClose = new BigDecimal(r[3]);
                s.open = s.prevClose;
                s.last = new BigDecimal(r[4]);
                s.high = s.last.max(s.prevClose);
                s.low = s.last.min(s.prevClose);
                s.amount = BigDecimal.ZERO;
                s.lot = Long.parseLong(r[5]);
                book.market.put(s.code, s);
            } else if ("quote".equals(r[0])) {
                Quote q = new Quote();
                q.transType = r[1];
                q.stock = book.market.get(r[2]);
                q.price = new BigDecimal(r[3]);
                q.amount = Long.parseLong(r[4]);
                q.seat = r[5];
                q.conferNo = r[6];
                quotes.add(q);
            } else if ("holding".equals(r[0])) {
                TradeBook.Holding h = new TradeBook.Holding();
                h.code = r[2];
                h.amount = Long.parseLong(r[3]);
                h.cost = new BigDecimal(r[4]);
                book.accounts.get(r[1]).holdings.put(h.code, h);
            }
        }
    }

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return f == ENTRUST || f == ENTRUSTS || f == CANCEL || f == QUOTES
                || f == HOLDER && EXCHANGE.equals(req.getInfoByParam("exchange_type"));
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case QUOTES:
                quotes(req, rep);
                break;
            case ENTRUST:
                entrust(a, req, rep);
                break;
            case ENTRUSTS:
                entrusts(a, req, rep);
                break;
            case CANCEL:
                cancel(a, req, rep);
                break;
            default:
                rep.appendRow();
                rep.setInfoByParam("exchange_type", EXCHANGE);
                // the transfer system trades through the Shenzhen account; the screens take it as the seat too
                rep.setInfoByParam("stock_account", a.stockAccount(EXCHANGE));
                rep.setInfoByParam("seat_no", a.stockAccount(EXCHANGE));
                rep.setIndex(0);
        }
    }

    /** The quotes of a security (all for an empty code) and a side (6B / 6S, both when empty). */
    private void quotes(TablePacket req, TablePacket rep) {
        String code = TradeBook.def(req.getInfoByParam("stock_code"), "").trim();
        String type = TradeBook.def(req.getInfoByParam("trans_type"), "").trim();
        for (Quote q : quotes) {
            if (code.length() > 0 && !q.stock.code.equals(code) || type.length() > 0 && !q.transType.equals(type)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", q.stock.code);
            rep.setInfoByParam("stock_name", q.stock.name);
            rep.setInfoByParam("exchange_type", EXCHANGE);
            rep.setInfoByParam("trans_type", q.transType);
            rep.setInfoByParam("bs_name", BUY_QUOTE.equals(q.transType) ? "买" : "卖");
            rep.setInfoByParam("price", TradeBook.price(q.price));
            rep.setInfoByParam("entrust_price", TradeBook.price(q.price));
            rep.setInfoByParam("entrust_amount", String.valueOf(q.amount));
            rep.setInfoByParam("seat_no", q.seat);
            rep.setInfoByParam("confer_no", q.conferNo);
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"price", "报价"},
                {"entrust_amount", "数量"}, {"seat_no", "席位"}, {"confer_no", "约定号"}});
        rep.setIndex(0);
    }

    private void entrust(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        TradeBook.Stock s = book.stockOf(req);
        if (!EXCHANGE.equals(s.exchangeType)) {
            throw new TradeBook.Refused("-60", "不是股转系统挂牌证券: " + s.code);
        }
        String bs = req.getInfoByParam("entrust_bs");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new TradeBook.Refused("-8", "买卖方向不正确");
        }
        String prop = TradeBook.def(req.getInfoByParam("entrust_prop"), "");
        BigDecimal price = book.priceOf(req, s);
        long amount = TradeBook.shares(req, "entrust_amount");
        if ("1".equals(bs) && amount % s.lot != 0) {
            throw new TradeBook.Refused("-9", "委托数量须为" + s.lot + "的整数倍");
        }
        String conferNo = TradeBook.first(req, "confer_no", "agreement_no");
        Quote match = null;
        if ("c".equals(prop)) {
            // confirm the other side's quote of that agreement number, at its price, for at most its amount
            match = quote(conferNo, s, bs);
            if (match == null) {
                throw new TradeBook.Refused("-61", "成交约定号不存在或不是对方报价: " + TradeBook.def(conferNo, ""));
            }
            if (match.price.compareTo(price) != 0 || amount > match.amount) {
                throw new TradeBook.Refused("-62", "确认价格须等于对方报价，数量不能超过对方报价数量");
            }
        } else if ("e".equals(prop)) {
            for (String f : new String[]{"agreement_no", "opposite_seat", "opposite_stock_account"}) {
                if (TradeBook.def(req.getInfoByParam(f), "").trim().isEmpty()) {
                    throw new TradeBook.Refused("-63", "互报成交确认须填成交约定号、对方席位和对方股东账号");
                }
            }
        } else if ("b".equals(prop) || "d".equals(prop)) {
            // the best quote of the other side at this price or better, whole
            for (Quote q : quotes) {
                boolean better = "1".equals(bs) ? q.price.compareTo(price) <= 0 : q.price.compareTo(price) >= 0;
                if (q.order == null && q.stock == s && q.transType.equals(other(bs)) && better && q.amount >= amount
                        && (match == null || ("1".equals(bs) ? q.price.compareTo(match.price) < 0 : q.price.compareTo(match.price) > 0))) {
                    match = q;
                }
            }
        } else if (!"a".equals(prop)) {
            throw new TradeBook.Refused("-64", "委托属性不正确: " + prop);
        }
        TradeBook.Order o = open(a, s, bs, price, amount);
        terms.put(o, new String[]{prop, TradeBook.def(conferNo, "")});
        if (match != null) {
            book.fill(a, o, match.price);
            match.amount -= amount;
            if (match.amount == 0) {
                quotes.remove(match);
            }
        } else if ("e".equals(prop)) {
            book.fill(a, o, price);
        } else if ("a".equals(prop)) {
            // the intent is posted as the customer's own quote
            Quote q = new Quote();
            q.transType = "1".equals(bs) ? BUY_QUOTE : SELL_QUOTE;
            q.stock = s;
            q.price = price;
            q.amount = amount;
            q.seat = a.branchNo;
            q.conferNo = String.valueOf(nextConferNo++);
            q.order = o;
            quotes.add(q);
            terms.get(o)[1] = q.conferNo;
        }
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
        rep.setIndex(0);
    }

    private static String other(String bs) {
        return "1".equals(bs) ? SELL_QUOTE : BUY_QUOTE;
    }

    /** Another member's quote of that agreement number on the other side of this entrust. */
    private Quote quote(String conferNo, TradeBook.Stock s, String bs) {
        for (Quote q : quotes) {
            if (q.order == null && q.conferNo.equals(conferNo) && q.stock == s && q.transType.equals(other(bs))) {
                return q;
            }
        }
        return null;
    }

    /** An order of the account, with the money or the shares it needs frozen. */
    private TradeBook.Order open(TradeBook.Account a, TradeBook.Stock s, String bs, BigDecimal price, long amount)
            throws TradeBook.Refused {
        TradeBook.Order o = new TradeBook.Order();
        if ("1".equals(bs)) {
            BigDecimal cost = TradeBook.value(s, price, amount);
            BigDecimal need = cost.add(TradeBook.fee(cost));
            if (need.compareTo(a.cash.subtract(a.frozen)) > 0) {
                throw new TradeBook.Refused("-5", "可用资金不足");
            }
            o.frozenCash = need;
            a.frozen = a.frozen.add(need);
        } else {
            TradeBook.Holding h = a.holdings.get(s.code);
            if (h == null || h.amount - h.frozen < amount) {
                throw new TradeBook.Refused("-6", "可卖数量不足");
            }
            h.frozen += amount;
        }
        o.account = a;
        o.stock = s;
        o.bs = bs;
        o.price = price;
        o.amount = amount;
        o.exchangeType = EXCHANGE;
        o.entrustNo = String.valueOf(book.nextEntrustNo++);
        o.date = TradeBook.now("yyyyMMdd");
        o.time = TradeBook.now("HHmmss");
        o.status = "2";
        a.orders.add(o);
        return o;
    }

    /** The account's transfer-system orders of today (query_mode 1: the ones still open). */
    private void entrusts(TradeBook.Account a, TablePacket req, TablePacket rep) {
        boolean open = "1".equals(req.getInfoByParam("query_mode"));
        for (TradeBook.Order o : a.orders) {
            if (!EXCHANGE.equals(o.exchangeType) || open && !"2".equals(o.status)) {
                continue;
            }
            String[] t = terms.get(o);
            rep.appendRow();
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("init_date", o.date);
            rep.setInfoByParam("entrust_time", o.time);
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("exchange_type", EXCHANGE);
            rep.setInfoByParam("stock_account", a.stockAccount(EXCHANGE));
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", "1".equals(o.bs) ? "买" : "卖");
            rep.setInfoByParam("entrust_bs_name", TradeBook.bsName(o.bs));
            rep.setInfoByParam("trans_type", "");
            rep.setInfoByParam("entrust_prop", t == null ? "" : t[0]);
            rep.setInfoByParam("confer_no", t == null ? "" : t[1]);
            rep.setInfoByParam("entrust_price", TradeBook.price(o.price));
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("business_amount", String.valueOf(o.dealt));
            rep.setInfoByParam("entrust_status", o.status);
            rep.setInfoByParam("status_name", TradeBook.statusName(o.status));
        }
        TradeBook.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
                {"entrust_price", "委托价格"}, {"entrust_amount", "委托数量"}, {"entrust_bs_name", "买卖"},
                {"status_name", "状态"}, {"business_amount", "成交数量"}, {"entrust_no", "委托编号"}});
        rep.setIndex(0);
    }

    /** Cancels an open order; the quote its intent posted goes with it. */
    private void cancel(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        book.cancel(a, req, rep);
        String no = req.getInfoByParam("entrust_no");
        for (int i = quotes.size() - 1; i >= 0; i--) {
            if (quotes.get(i).order != null && quotes.get(i).order.entrustNo.equals(no)) {
                quotes.remove(i);
            }
        }
    }
}
