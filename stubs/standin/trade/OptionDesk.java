/*
 * Keeps a broker's stock-option counter in memory. Contracts are read once from a tab-separated
 * file, and each account's orders, positions, margins and covered locks live only in this object's
 * maps, so a new desk starts with none.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock option side of the trade stand-in, for the older options menu (1-21-24): the contracts of
 * options.tsv beside this file on the market's stocks, and per fund account its option positions,
 * orders and the underlying shares locked for covered calls. The account's own cash pays and receives.
 * <ul>
 * <li>buy open (entrust_bs 1, entrust_oc O) pays the premium (price x multiplier x amount) and adds to the
 * right holder's (long) position; sell close (2, C) sells at most the long position not being closed;</li>
 * <li>sell open (2, O) adds to the obligor's (short) position and receives the premium, freezing a margin of
 * (last option price + 10% of the underlying's last) x multiplier a contract; with the covered flag it
 * needs underlying shares locked (9131) for each contract instead of margin; buy close (1, C) buys back
 * at most the short (or, covered, the covered) position, releasing its margin or lock;</li>
 * <li>exercise (2, X, prop OTE) of a long position: a call pays the exercise price for the shares,
 * a put delivers held shares for it.</li>
 * </ul>
 * An order priced at or through the contract's last price fills at once at the last price, otherwise
 * it waits (its premium or margin frozen) until cancelled (9120). Orders and deals are listed newest first. {@link TradeBook#answer} hands these
 * function ids here.
 */
class OptionDesk {

    static final int QUOTE = 395;
    static final int CONTRACTS = 9100;
    static final int TODAY_ENTRUST = 9102;
    static final int TODAY_DEAL = 9103;
    static final int POSITIONS = 9105;
    static final int ASSETS = 9106;
    static final int AMOUNT = 9110;
    static final int ENTRUST = 9111;
    static final int CANCEL = 9120;
    static final int CODES = 9123;
    static final int COVERED = 9130;
    static final int COVERED_TRANSFER = 9131;
    /** code type of an option contract in the quotes (the option entry's T-report asks for it) */
    static final int OPTION_CODE_TYPE = 28928;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case QUOTE:
            case CONTRACTS:
            case TODAY_ENTRUST:
            case TODAY_DEAL:
            case POSITIONS:
            case ASSETS:
            case AMOUNT:
            case ENTRUST:
            case CANCEL:
            case CODES:
            case COVERED:
            case COVERED_TRANSFER:
                return true;
            default:
                return false;
        }
    }

    static class Contract {
        String code, name, stockCode, exchangeType, type, month;
        BigDecimal strike, multiplier, last;
        /** the contract as the quotes show it (real-time requests of the T-report) */
        final TradeBook.Stock quote = new TradeBook.Stock();
    }

    /** holder types of a position: the right holder (long), the obligor (short), the covered obligor */
    static final String LONG = "0", SHORT = "1", COVERED_SHORT = "2";

    static class Order {
        String entrustNo, time, bs, oc, holder, status = "2";
        Contract contract;
        BigDecimal price, dealPrice = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        long amount, dealt;
    }

    static class OptAccount {
        /** code/holder -> contracts */
        final Map<String, Long> positions = new LinkedHashMap<String, Long>();
        /** code/holder -> contracts being closed by waiting orders */
        final Map<String, Long> closing = new HashMap<String, Long>();
        /** code/holder -> margin held for the short position */
        final Map<String, BigDecimal> margins = new HashMap<String, BigDecimal>();
        /** underlying code -> shares locked for covered calls */
        final Map<String, Long> locked = new LinkedHashMap<String, Long>();
        final List<Order> orders = new ArrayList<Order>();
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    private final Map<String, OptAccount> accounts = new HashMap<String, OptAccount>();
    private int nextEntrustNo = 70001;

    OptionDesk() {
        try {
            for (String[] f : TradeBook.readTsv(TradeServer.findFile("stubs/standin/trade/options.tsv"))) {
                Contract c = new Contract();
                c.code = f[0];
                c.name = f[1];
                c.stockCode = f[2];
                c.exchangeType = f[3];
                c.type = f[4];
                c.month = f[5];
                c.strike = new BigDecimal(f[6]);
                c.multiplier = new BigDecimal(f[7]);
                c.last = new BigDecimal(f[8]);
                c.quote.code = c.code;
                c.quote.name = c.name;
                c.quote.exchangeType = c.exchangeType;
                c.quote.stockType = "O";
                c.quote.prevClose = c.quote.open = c.quote.high = c.quote.low = c.quote.last = c.last;
                c.quote.amount = BigDecimal.ZERO;
                contracts.put(c.code, c);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    TradeBook.Stock quote(String code) {
        Contract c = code == null ? null : contracts.get(code);
        return c == null ? null : c.quote;
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        OptAccount o = accounts.get(a.fundAccount);
        if (o == null) {
            o = new OptAccount();
            accounts.put(a.fundAccount, o);
        }
        switch (req.getFunctionId()) {
            case QUOTE: {
                Contract c = contract(req);
                rep.appendRow();
                rep.setInfoByParam("option_code", c.code);
                rep.setInfoByParam("last_price", price(c.last));
                // Bid and ask are not taken from any order book. They are the last price minus and
                // plus a fixed 0.0005, so a last of 0.1200 answers a bid of 0.1195 and an ask of
                // 0.1205.
                rep.setInfoByParam("bid_price", price(c.last.subtract(new BigDecimal("0.0005"))));
                rep.setInfoByParam("ask_price", price(c.last.add(new BigDecimal("0.0005"))));
                break;
            }
            case CONTRACTS:
            case CODES: {
                String stock = DeskRows.first(req, "stock_code");
                for (Contract c : contracts.values()) {
                    if (stock != null && !stock.equals(c.stockCode)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("option_code", c.code);
                    rep.setInfoByParam("contract_name", c.name);
                    rep.setInfoByParam("option_name", c.name);
                    rep.setInfoByParam("stock_code", c.stockCode);
                    rep.setInfoByParam("exchange_type", c.exchangeType);
                    rep.setInfoByParam("option_type", c.type);
                    rep.setInfoByParam("exercise_month", c.month);
                    rep.setInfoByParam("exercise_price", c.strike.toPlainString());
                    rep.setInfoByParam("amount_per_hand", c.multiplier.toPlainString());
                    rep.setInfoByParam("last_price", price(c.last));
                }
                DeskRows.titles(rep, new String[][]{{"option_code", "合约代码"}, {"contract_name", "合约名称"},
                        {"stock_code", "标的代码"}, {"exercise_price", "行权价"}, {"exercise_month", "到期月份"},
                        {"last_price", "最新价"}, {"amount_per_hand", "合约单位"}});
                break;
            }
            case TODAY_ENTRUST:
            case TODAY_DEAL:
                for (int i = o.orders.size() - 1; i >= 0; i--) {
                    Order d = o.orders.get(i);
                    if (req.getFunctionId() == TODAY_DEAL && d.dealt == 0) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("entrust_no", d.entrustNo);
                    rep.setInfoByParam("option_code", d.contract.code);
                    rep.setInfoByParam("option_name", d.contract.name);
                    rep.setInfoByParam("entrust_name", direction(d.bs, d.oc, d.holder));
                    rep.setInfoByParam("entrust_bs", d.bs);
                    rep.setInfoByParam("entrust_oc", d.oc);
                    rep.setInfoByParam("opt_entrust_price", price(d.price));
                    rep.setInfoByParam("entrust_amount", String.valueOf(d.amount));
                    rep.setInfoByParam("business_amount", String.valueOf(d.dealt));
                    rep.setInfoByParam("business_price", price(d.dealPrice));
                    rep.setInfoByParam("entrust_status", d.status);
                    rep.setInfoByParam("status_name", "8".equals(d.status) ? "已成" : "6".equals(d.status) ? "已撤" : "已报");
                    rep.setInfoByParam("entrust_time", d.time);
                }
                if (req.getFunctionId() == TODAY_DEAL) {
                    DeskRows.titles(rep, new String[][]{{"option_name", "合约名称"}, {"entrust_name", "买卖方向"},
                            {"business_price", "成交价"}, {"business_amount", "成交数量"}, {"option_code", "合约代码"},
                            {"entrust_time", "时间"}, {"entrust_no", "委托编号"}});
                } else {
                    DeskRows.titles(rep, new String[][]{{"option_name", "合约名称"}, {"entrust_name", "买卖方向"},
                            {"opt_entrust_price", "委托价"}, {"entrust_amount", "委托数量"}, {"status_name", "状态"},
                            {"business_amount", "成交数量"}, {"option_code", "合约代码"}, {"entrust_no", "委托编号"}});
                }
                break;
            case POSITIONS:
                for (Map.Entry<String, Long> e : o.positions.entrySet()) {
                    if (e.getValue() == 0) {
                        continue;
                    }
                    String[] key = e.getKey().split("/");
                    Contract c = contracts.get(key[0]);
                    Long closing = o.closing.get(e.getKey());
                    rep.appendRow();
                    rep.setInfoByParam("option_code", c.code);
                    rep.setInfoByParam("option_name", c.name);
                    rep.setInfoByParam("opthold_type", key[1]);
                    rep.setInfoByParam("opthold_name", LONG.equals(key[1]) ? "权利仓" : SHORT.equals(key[1]) ? "义务仓" : "备兑仓");
                    rep.setInfoByParam("current_amount", String.valueOf(e.getValue()));
                    rep.setInfoByParam("enable_amount", String.valueOf(e.getValue() - (closing == null ? 0 : closing)));
                    rep.setInfoByParam("last_price", price(c.last));
                    rep.setInfoByParam("market_value", TradeBook.money(c.last.multiply(c.multiplier).multiply(BigDecimal.valueOf(e.getValue()))));
                    BigDecimal m = o.margins.get(e.getKey());
                    rep.setInfoByParam("used_bail_balance", TradeBook.money(m == null ? BigDecimal.ZERO : m));
                }
                DeskRows.titles(rep, new String[][]{{"option_name", "合约名称"}, {"opthold_name", "持仓类别"},
                        {"current_amount", "持仓数量"}, {"enable_amount", "可用数量"}, {"last_price", "最新价"},
                        {"market_value", "市值"}, {"used_bail_balance", "占用保证金"}, {"option_code", "合约代码"}});
                break;
            case ASSETS: {
                BigDecimal margin = BigDecimal.ZERO;
                for (BigDecimal m : o.margins.values()) {
                    margin = margin.add(m);
                }
                rep.appendRow();
                rep.setInfoByParam("money_type", "0");
                rep.setInfoByParam("current_balance", TradeBook.money(a.cash));
                rep.setInfoByParam("enable_balance", TradeBook.money(a.cash.subtract(a.frozen)));
                rep.setInfoByParam("frozen_balance", TradeBook.money(a.frozen));
                rep.setInfoByParam("used_bail_balance", TradeBook.money(margin));
                DeskRows.titles(rep, new String[][]{{"current_balance", "资金余额"}, {"enable_balance", "可用资金"},
                        {"frozen_balance", "冻结资金"}, {"used_bail_balance", "占用保证金"}});
                break;
            }
            case AMOUNT: {
                Contract c = contract(req);
                String bs = DeskRows.first(req, "entrust_bs");
                String oc = DeskRows.first(req, "entrust_oc");
                boolean covered = "1".equals(DeskRows.first(req, "covered_flag"));
                long n;
                if ("OTE".equals(DeskRows.first(req, "entrust_prop")) || "2".equals(bs) && "C".equals(oc)) {
                    n = available(o, c, LONG);
                } else if ("1".equals(bs) && "C".equals(oc)) {
                    n = available(o, c, covered ? COVERED_SHORT : SHORT);
                } else if (covered) {
                    n = freeLocked(o, c.stockCode) / c.multiplier.longValue();
                } else {
                    BigDecimal p = priceOf(req, c);
                    BigDecimal each = "1".equals(bs) ? p.multiply(c.multiplier) : margin(c, market).add(BigDecimal.ZERO);
                    n = each.signum() == 0 ? 0 : a.cash.subtract(a.frozen).divide(each, 0, RoundingMode.DOWN).longValue();
                }
                rep.appendRow();
                rep.setInfoByParam("available_amount", String.valueOf(n));
                break;
            }
            case ENTRUST:
                entrust(a, o, req, rep, market);
                break;
            case CANCEL: {
                String no = DeskRows.first(req, "entrust_no");
                for (Order d : o.orders) {
                    if (d.entrustNo.equals(no)) {
                        if (!"2".equals(d.status)) {
                            throw new TradeBook.Refused("-61", "该委托已成交或已撤单，不能撤单");
                        }
                        d.status = "6";
                        a.frozen = a.frozen.subtract(d.frozen);
                        d.frozen = BigDecimal.ZERO;
                        if ("C".equals(d.oc)) {
                            String key = d.contract.code + "/" + d.holder;
                            o.closing.put(key, o.closing.get(key) - d.amount);
                        }
                        rep.appendRow();
                        rep.setInfoByParam("entrust_no", no);
                        return;
                    }
                }
                throw new TradeBook.Refused("-62", "没有该委托");
            }
            case COVERED:
                if ("2".equals(DeskRows.first(req, "query_type"))) {
                    for (Map.Entry<String, Long> e : o.locked.entrySet()) {
                        TradeBook.Stock s = market.get(e.getKey());
                        rep.appendRow();
                        rep.setInfoByParam("stock_code", e.getKey());
                        rep.setInfoByParam("stock_name", s == null ? e.getKey() : s.name);
                        rep.setInfoByParam("locked_amount", String.valueOf(e.getValue()));
                        rep.setInfoByParam("enable_amount", String.valueOf(freeLocked(o, e.getKey())));
                    }
                    DeskRows.titles(rep, new String[][]{{"stock_code", "证券代码"}, {"stock_name", "证券名称"},
                            {"locked_amount", "锁定数量"}, {"enable_amount", "可用备兑数量"}});
                } else {
                    String code = DeskRows.first(req, "stock_code");
                    rep.appendRow();
                    rep.setInfoByParam("available_amount", String.valueOf("2".equals(DeskRows.first(req, "adjust_flag"))
                            ? freeLocked(o, code) : unlockedShares(a, code)));
                }
                break;
            default: {
                String code = DeskRows.first(req, "stock_code");
                long amount = amount(req);
                if ("2".equals(DeskRows.first(req, "adjust_flag"))) {
                    if (amount > freeLocked(o, code)) {
                        throw new TradeBook.Refused("-63", "可解锁数量不足");
                    }
                    o.locked.put(code, o.locked.get(code) - amount);
                    a.holdings.get(code).frozen -= amount;
                } else {
                    if (amount > unlockedShares(a, code)) {
                        throw new TradeBook.Refused("-64", "可锁定数量不足");
                    }
                    Long l = o.locked.get(code);
                    o.locked.put(code, (l == null ? 0 : l) + amount);
                    a.holdings.get(code).frozen += amount;
                }
                rep.appendRow();
                rep.setInfoByParam("entrust_no", String.valueOf(nextEntrustNo++));
                break;
            }
        }
    }

    private void entrust(TradeBook.Account a, OptAccount o, TablePacket req, TablePacket rep,
            Map<String, TradeBook.Stock> market) throws TradeBook.Refused {
        Contract c = contract(req);
        long amount = amount(req);
        Order d = new Order();
        d.contract = c;
        d.amount = amount;
        d.bs = DeskRows.first(req, "entrust_bs");
        d.oc = DeskRows.first(req, "entrust_oc");
        d.time = DeskRows.now("HHmmss");
        boolean covered = "1".equals(DeskRows.first(req, "covered_flag"));
        if ("X".equals(d.oc)) {
            // Exercise settles inside this call, with no separate settlement step. A call takes
            // the strike value from cash and adds the shares, while a put removes the shares and
            // adds the cash, before the order is even recorded.
            exercise(a, o, c, amount, market);
            d.holder = LONG;
            d.price = c.strike;
            d.dealPrice = c.strike;
            d.dealt = amount;
            d.status = "8";
        } else {
            d.price = priceOf(req, c);
            if (d.price.signum() <= 0) {
                throw new TradeBook.Refused("-65", "委托价格必须大于0");
            }
            boolean buy = "1".equals(d.bs);
            boolean open = "O".equals(d.oc);
            // buy open and sell close: the right holder; sell open and buy close: the obligor
            d.holder = buy == open ? LONG : covered ? COVERED_SHORT : SHORT;
            if (covered && buy == open) {
                throw new TradeBook.Refused("-66", "备兑只能卖出开仓或买入平仓");
            }
            String key = c.code + "/" + d.holder;
            BigDecimal premium = d.price.multiply(c.multiplier).multiply(BigDecimal.valueOf(amount));
            if (!open) {
                if (amount > available(o, c, d.holder)) {
                    throw new TradeBook.Refused("-67", "可平仓数量不足");
                }
                Long closing = o.closing.get(key);
                o.closing.put(key, (closing == null ? 0 : closing) + amount);
            } else if (buy) {
                d.frozen = premium;
            } else if (covered) {
                if (amount * c.multiplier.longValue() > freeLocked(o, c.stockCode)) {
                    throw new TradeBook.Refused("-68", "备兑锁定的标的证券不足");
                }
            } else {
                d.frozen = margin(c, market).multiply(BigDecimal.valueOf(amount));
            }
            if (buy && !open) {
                d.frozen = premium;
            }
            if (d.frozen.compareTo(a.cash.subtract(a.frozen)) > 0) {
                if (!open) {
                    o.closing.put(key, o.closing.get(key) - amount);
                }
                throw new TradeBook.Refused("-69", "可用资金不足");
            }
            a.frozen = a.frozen.add(d.frozen);
            // No counterparty is needed here. A buy at or above the last price, or a sell at or
            // below it, fills in full at the contract's last price rather than the order's own
            // price. Any other order waits until it is cancelled, because fill is private and is
            // called only from this method.
            if (buy ? d.price.compareTo(c.last) >= 0 : d.price.compareTo(c.last) <= 0) {
                fill(a, o, d, market);
            }
        }
        d.entrustNo = String.valueOf(nextEntrustNo++);
        o.orders.add(d);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", d.entrustNo);
    }

    /** Fills a waiting order at the contract's last price. */
    private void fill(TradeBook.Account a, OptAccount o, Order d, Map<String, TradeBook.Stock> market) {
        Contract c = d.contract;
        String key = c.code + "/" + d.holder;
        a.frozen = a.frozen.subtract(d.frozen);
        BigDecimal premium = c.last.multiply(c.multiplier).multiply(BigDecimal.valueOf(d.amount));
        a.cash = "1".equals(d.bs) ? a.cash.subtract(premium) : a.cash.add(premium);
        Long held = o.positions.get(key);
        long before = held == null ? 0 : held;
        BigDecimal margin = o.margins.get(key);
        if ("O".equals(d.oc)) {
            o.positions.put(key, before + d.amount);
            if (SHORT.equals(d.holder)) {
                o.margins.put(key, (margin == null ? BigDecimal.ZERO : margin).add(d.frozen));
                a.frozen = a.frozen.add(d.frozen);
            }
        } else {
            o.positions.put(key, before - d.amount);
            o.closing.put(key, o.closing.get(key) - d.amount);
            if (margin != null) {
                BigDecimal freed = margin.multiply(BigDecimal.valueOf(d.amount)).divide(BigDecimal.valueOf(before), 2, RoundingMode.HALF_UP);
                o.margins.put(key, margin.subtract(freed));
                a.frozen = a.frozen.subtract(freed);
            }
        }
        d.frozen = BigDecimal.ZERO;
        d.dealt = d.amount;
        d.dealPrice = c.last;
        d.status = "8";
    }

    /** Exercise of a long position: a call buys the underlying at the exercise price, a put sells held shares at it. */
    private void exercise(TradeBook.Account a, OptAccount o, Contract c, long amount, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        if (amount <= 0 || amount > available(o, c, LONG)) {
            throw new TradeBook.Refused("-70", "可行权数量不足");
        }
        long shares = amount * c.multiplier.longValue();
        BigDecimal value = c.strike.multiply(BigDecimal.valueOf(shares));
        TradeBook.Holding h = a.holdings.get(c.stockCode);
        if ("C".equals(c.type)) {
            if (value.compareTo(a.cash.subtract(a.frozen)) > 0) {
                throw new TradeBook.Refused("-71", "行权资金不足");
            }
            a.cash = a.cash.subtract(value);
            if (h == null) {
                h = new TradeBook.Holding();
                h.code = c.stockCode;
                h.cost = c.strike;
                a.holdings.put(c.stockCode, h);
            }
            h.amount += shares;
        } else {
            if (unlockedShares(a, c.stockCode) < shares) {
                throw new TradeBook.Refused("-72", "标的证券不足");
            }
            h.amount -= shares;
            a.cash = a.cash.add(value);
        }
        String key = c.code + "/" + LONG;
        o.positions.put(key, o.positions.get(key) - amount);
    }

    private static long available(OptAccount o, Contract c, String holder) {
        Long held = o.positions.get(c.code + "/" + holder);
        Long closing = o.closing.get(c.code + "/" + holder);
        return (held == null ? 0 : held) - (closing == null ? 0 : closing);
    }

    /** locked underlying shares not covering a covered short position */
    private long freeLocked(OptAccount o, String stockCode) {
        Long l = o.locked.get(stockCode);
        long free = l == null ? 0 : l;
        for (Contract c : contracts.values()) {
            Long held = o.positions.get(c.code + "/" + COVERED_SHORT);
            if (c.stockCode.equals(stockCode) && held != null) {
                free -= held * c.multiplier.longValue();
            }
        }
        return free;
    }

    private static long unlockedShares(TradeBook.Account a, String code) {
        TradeBook.Holding h = code == null ? null : a.holdings.get(code);
        return h == null ? 0 : h.amount - h.frozen;
    }

    /** margin of one obligor contract: (the option's last + 10% of the underlying's last) x multiplier */
    private static BigDecimal margin(Contract c, Map<String, TradeBook.Stock> market) {
        TradeBook.Stock s = market.get(c.stockCode);
        BigDecimal under = s == null ? BigDecimal.ZERO : s.last.multiply(new BigDecimal("0.10"));
        return c.last.add(under).multiply(c.multiplier).setScale(2, RoundingMode.HALF_UP);
    }

    private Contract contract(TablePacket req) throws TradeBook.Refused {
        Contract c = contracts.get(DeskRows.first(req, "option_code"));
        if (c == null) {
            throw new TradeBook.Refused("-73", "合约代码不存在");
        }
        return c;
    }

    private static long amount(TablePacket req) throws TradeBook.Refused {
        try {
            long n = Long.parseLong(DeskRows.first(req, "entrust_amount"));
            if (n > 0) {
                return n;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new TradeBook.Refused("-74", "委托数量必须为正整数");
    }

    private static BigDecimal priceOf(TablePacket req, Contract c) throws TradeBook.Refused {
        String p = DeskRows.first(req, "opt_entrust_price");
        try {
            return p == null ? c.last : new BigDecimal(p);
        } catch (NumberFormatException e) {
            throw new TradeBook.Refused("-65", "委托价格必须大于0");
        }
    }

    static String direction(String bs, String oc, String holder) {
        if ("X".equals(oc)) {
            return "行权";
        }
        String name = ("1".equals(bs) ? "买入" : "卖出") + ("O".equals(oc) ? "开仓" : "平仓");
        return COVERED_SHORT.equals(holder) ? "备兑" + name : name;
    }

    private static String price(BigDecimal v) {
        return v.setScale(4, RoundingMode.HALF_UP).toPlainString();
    }
}
