/*
 * Keeps strait contracts and per-fund-account books of cash, frozen margin, positions and today's
 * orders, all read once from strait.tsv rows. handles picks the requests, and answer serves the
 * contract list without a login, then needs a book for the session's fund account. An opening
 * order adds a position and freezes price × margin rate × amount. A transferring order consumes
 * opposite-side positions, oldest first or the one named. It books the gain or loss into cash and
 * releases margin at each position's open price. Every order is recorded at once as filled at its
 * own price; nothing is ever matched or left pending.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The strait (海峡) contract desk of the trade stand-in: the contracts listed (1510, strait.tsv) and
 * each customer's contract account, with its own money (strait.tsv) and positions. An order (1004)
 * either opens a position (订立, open_close_type 1), freezing the margin, or transfers one away
 * (转让, 2) against a position of the other side, settling its gain or loss; it deals at its
 * price. The desk answers the largest amount an order may have (1003), the positions (1503, 1501),
 * today's orders (1504) and the money (1508).
 */
class StraitDesk {

    static final int MAX_AMOUNT = 1003;
    static final int ENTRUST = 1004;
    static final int LIST = 1501;
    static final int HOLDINGS = 1503;
    static final int ORDERS = 1504;
    static final int FUNDS = 1508;
    static final int CONTRACTS = 1510;

    static class Contract {
        String code;
        String name;
        String unit;
        BigDecimal price;
        /** margin per unit of value */
        BigDecimal marginRate;
    }

    static class Position {
        String no;
        Contract contract;
        String bs;
        long amount;
        BigDecimal price;
    }

    static class Book {
        BigDecimal cash;
        BigDecimal margin = BigDecimal.ZERO;
        final List<Position> positions = new ArrayList<Position>();
        final List<String[]> orders = new ArrayList<String[]>();
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    private final Map<String, Book> books = new HashMap<String, Book>();
    private int nextNo = 30001;

    /** Rows of strait.tsv: "contract code name unit price margin_rate", "account fund_account money". */
    StraitDesk(List<String[]> rows) {
        for (String[] r : rows) {
            if ("contract".equals(r[0])) {
                Contract c = new Contract();
                c.code = r[1];
                c.name = r[2];
                c.unit = r[3];
                c.price = new BigDecimal(r[4]);
                c.marginRate = new BigDecimal(r[5]);
                contracts.put(c.code, c);
            } else if ("account".equals(r[0])) {
                Book b = new Book();
                b.cash = new BigDecimal(r[2]);
                books.put(r[1], b);
            }
        }
    }

    /** The strait side of the futures interface: its packets say market_type "strait" (the contract list also comes on subsystem 118). */
    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        boolean strait = "strait".equals(req.getInfoByParam("market_type")) || req.getSubSystemNo() == 118;
        return strait && (f == MAX_AMOUNT || f == ENTRUST || f == LIST || f == HOLDINGS || f == ORDERS || f == FUNDS
                || f == CONTRACTS);
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        if (req.getFunctionId() == CONTRACTS) {
            for (Contract c : contracts.values()) {
                rep.appendRow();
                rep.setInfoByParam("contract_code", c.code);
                rep.setInfoByParam("contract_name", c.name);
                rep.setInfoByParam("unit_name", c.unit);
                rep.setInfoByParam("last_price", TradeBook.price(c.price));
                rep.setInfoByParam("margin_rate", c.marginRate.toPlainString());
            }
            TradeBook.titles(rep, new String[][]{{"contract_name", "合约名称"}, {"contract_code", "合约代码"},
                    {"last_price", "最新价"}, {"unit_name", "单位"}, {"margin_rate", "保证金比例"}});
            rep.setIndex(0);
            return;
        }
        Book b = books.get(a.fundAccount);
        if (b == null) {
            throw new TradeBook.Refused("-70", "没有海峡合约账户");
        }
        switch (req.getFunctionId()) {
            case FUNDS:
                rep.appendRow();
                rep.setInfoByParam("current_balance", TradeBook.money(b.cash));
                rep.setInfoByParam("enable_balance", TradeBook.money(b.cash.subtract(b.margin)));
                rep.setInfoByParam("margin_balance", TradeBook.money(b.margin));
                rep.setIndex(0);
                break;
            case MAX_AMOUNT:
                rep.appendRow();
                rep.setInfoByParam("enable_amount", String.valueOf(maxAmount(b, req)));
                rep.setIndex(0);
                break;
            case ENTRUST:
                entrust(b, req, rep);
                break;
            case ORDERS:
                for (String[] o : b.orders) {
                    rep.appendRow();
                    String[] names = {"entrust_no", "contract_code", "contract_name", "entrust_bs", "entrust_price",
                            "entrust_amount", "open_close_type", "entrust_time", "status_name"};
                    for (int i = 0; i < names.length; i++) {
                        rep.setInfoByParam(names[i], o[i]);
                    }
                }
                TradeBook.titles(rep, new String[][]{{"contract_name", "合约名称"}, {"contract_code", "合约代码"},
                        {"entrust_price", "委托价格"}, {"entrust_amount", "委托数量"}, {"status_name", "状态"},
                        {"entrust_no", "委托编号"}});
                rep.setIndex(0);
                break;
            default:
                for (Position p : b.positions) {
                    rep.appendRow();
                    rep.setInfoByParam("position_detail_no", p.no);
                    rep.setInfoByParam("contract_code", p.contract.code);
                    rep.setInfoByParam("contract_name", p.contract.name);
                    rep.setInfoByParam("entrust_bs", p.bs);
                    rep.setInfoByParam("bs_name", TradeBook.bsName(p.bs));
                    rep.setInfoByParam("enable_amount", String.valueOf(p.amount));
                    rep.setInfoByParam("open_price", TradeBook.price(p.price));
                }
                TradeBook.titles(rep, new String[][]{{"contract_name", "合约名称"}, {"contract_code", "合约代码"},
                        {"bs_name", "买卖"}, {"enable_amount", "持仓"}, {"open_price", "开仓价"},
                        {"position_detail_no", "持仓序号"}});
                rep.setIndex(0);
        }
    }

    private Contract contract(TablePacket req) throws TradeBook.Refused {
        Contract c = contracts.get(TradeBook.def(req.getInfoByParam("contract_code"), "").trim());
        if (c == null) {
            throw new TradeBook.Refused("-71", "合约代码不存在");
        }
        return c;
    }

    private static BigDecimal price(TablePacket req) throws TradeBook.Refused {
        try {
            BigDecimal p = new BigDecimal(TradeBook.def(req.getInfoByParam("entrust_price"), "").trim());
            if (p.signum() <= 0) {
                throw new NumberFormatException();
            }
            return p;
        } catch (NumberFormatException e) {
            throw new TradeBook.Refused("-7", "委托价格不正确");
        }
    }

    /** Opening: what the free money covers in margin; transferring: the other side's positions. */
    private long maxAmount(Book b, TablePacket req) throws TradeBook.Refused {
        Contract c = contract(req);
        String bs = req.getInfoByParam("entrust_bs");
        if ("2".equals(req.getInfoByParam("open_close_type"))) {
            long n = 0;
            for (Position p : b.positions) {
                n += p.contract == c && !p.bs.equals(bs) ? p.amount : 0;
            }
            return n;
        }
        BigDecimal perUnit = price(req).multiply(c.marginRate);
        // Free money (cash less margin) divided by the margin one unit needs, rounded down: cash
        // 10000, margin 0, price 50, rate 0.1 gives 5 per unit and 2000 units.
        return b.cash.subtract(b.margin).divide(perUnit, 0, RoundingMode.DOWN).longValue();
    }

    private void entrust(Book b, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = contract(req);
        String bs = req.getInfoByParam("entrust_bs");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new TradeBook.Refused("-8", "买卖方向不正确");
        }
        BigDecimal price = price(req);
        long amount = TradeBook.shares(req, "entrust_amount");
        String openClose = TradeBook.def(req.getInfoByParam("open_close_type"), "1");
        if (amount > maxAmount(b, req)) {
            throw new TradeBook.Refused("-72", "2".equals(openClose) ? "转让数量超过可转数量" : "可用资金不足");
        }
        if ("2".equals(openClose)) {
            // transfer the other side's positions away, oldest first (or the position named)
            String named = TradeBook.def(req.getInfoByParam("position_detail_no"), "");
            long left = amount;
            for (int i = 0; i < b.positions.size() && left > 0; i++) {
                Position p = b.positions.get(i);
                if (p.contract != c || p.bs.equals(bs) || named.length() > 0 && !named.equals(p.no)) {
                    continue;
                }
                long n = Math.min(left, p.amount);
                // The gain is for a long (bs 1) position and negated for a short one. Example: a
                // long of 10 opened at 50 and transferred at 55 adds 50 to cash.
                BigDecimal gain = price.subtract(p.price).multiply(BigDecimal.valueOf(n));
                b.cash = b.cash.add("1".equals(p.bs) ? gain : gain.negate());
                b.margin = b.margin.subtract(p.price.multiply(c.marginRate).multiply(BigDecimal.valueOf(n)));
                p.amount -= n;
                left -= n;
                if (p.amount == 0) {
                    b.positions.remove(i--);
                }
            }
        } else {
            Position p = new Position();
            p.no = String.valueOf(nextNo++);
            p.contract = c;
            p.bs = bs;
            p.amount = amount;
            p.price = price;
            b.positions.add(p);
            b.margin = b.margin.add(price.multiply(c.marginRate).multiply(BigDecimal.valueOf(amount)));
        }
        // The entrust number comes from the same counter as position numbers, so the two never
        // collide; the order is stored as filled (已成) with no matching step.
        String no = String.valueOf(nextNo++);
        b.orders.add(new String[]{no, c.code, c.name, bs, TradeBook.price(price), String.valueOf(amount), openClose,
                TradeBook.now("HHmmss"), "已成"});
        rep.appendRow();
        rep.setInfoByParam("entrust_no", no);
        rep.setIndex(0);
    }
}
