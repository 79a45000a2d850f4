package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock pledge repurchase (股票质押回购) side of the trade stand-in: the products of
 * stockrepo_products.tsv (7785, by repurchase type) and per fund account the pledge contracts of
 * stockrepo.tsv beside this file (dates counted from today). The stocks that can be pledged (28537)
 * are the holdings less what the contracts pledge, lending PLEDGE_RATIO of their market value; a
 * pledge (7789) of whole lots of them, lending no less than the product's least financing, opens a
 * contract for the product's term and pays the loan less FEE_RATE; its trial (7790) gives the value
 * not lent and the fee. An early buy-back (28538, trial 28541) of part or all of a contract's
 * principal pays it with its interest for the days held and a compensation for up to EARLY_DAYS days
 * before the buy-back date; a contract paid in full is finished. A top-up (7789 naming the
 * contract, trial 7790) pledges more of the contract's stock, raising its guarantee (value to debt)
 * against REQUIRED_GUARANTEE. The contract query (7786)
 * lists them, the calendar (7787) what each costs at its buy-back date, the summary (28540) their
 * capital and interest; an extension trial (7792) prices a new buy-back date, the extension (7791) moves it;
 * the history (7795) lists each contract's opening and each extension by date.
 * An extension needs a date after the current buy-back date and no more than MAX_TERM days after
 * the contract's start; it costs the interest of the added days: balance * rate% * days / 365.
 * {@link TradeBook#answer} hands these function ids here.
 */
class StockRepurchaseDesk {

    static final int RATES = 7785;
    static final int CONTRACTS = 7786;
    static final int CALENDAR = 7787;
    static final int SUMMARY = 28540;
    static final int EXTEND = 7791;
    static final int EXTEND_TRIAL = 7792;
    static final int ENTRUST = 7789;
    static final int ESTIMATE = 7790;
    static final int HISTORY = 7795;
    static final int STOCKS = 28537;
    static final int RETURN = 28538;
    static final int RETURN_TRIAL = 28541;
    /** part of a pledged stock's market value that is lent */
    static final BigDecimal PLEDGE_RATIO = new BigDecimal("0.5");
    /** handling fee on the amount lent */
    static final BigDecimal FEE_RATE = new BigDecimal("0.001");
    /** guarantee (pledged value to debt, percent) a contract must keep */
    static final int REQUIRED_GUARANTEE = 170;
    /** most days an early buy-back's compensation counts */
    static final int EARLY_DAYS = 30;
    /** longest term of a pledge contract, extensions included, in days */
    static final int MAX_TERM = 1095;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case RATES:
            case ENTRUST:
            case ESTIMATE:
            case STOCKS:
            case RETURN:
            case RETURN_TRIAL:
            case CONTRACTS:
            case CALENDAR:
            case SUMMARY:
            case EXTEND:
            case EXTEND_TRIAL:
            case HISTORY:
                return true;
            default:
                return false;
        }
    }

    static class Contract {
        String id, code, name, exchangeType, start, dateBack;
        long amount;
        BigDecimal balance, rate;
    }

    /** one history row: the date, the business name, the contract and its buy-back date after it */
    static class Entry {
        String date, business, dateBack, balance;
        Contract contract;
    }

    private final List<String[]> products = new ArrayList<String[]>();
    private final Map<String, List<Contract>> contracts = new HashMap<String, List<Contract>>();
    private final Map<String, List<Entry>> history = new HashMap<String, List<Entry>>();
    /** contracts bought back in full, and the interest paid, per fund account */
    private final Map<String, List<Contract>> finished = new HashMap<String, List<Contract>>();
    private final Map<String, BigDecimal> settled = new HashMap<String, BigDecimal>();
    private int nextContract = 2001;

    StockRepurchaseDesk() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/stockrepo.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t", -1);
                    Contract c = new Contract();
                    c.id = f[1];
                    c.code = f[2];
                    c.name = f[3];
                    c.exchangeType = f[4];
                    c.amount = Long.parseLong(f[5]);
                    c.balance = new BigDecimal(f[6]);
                    c.rate = new BigDecimal(f[7]);
                    c.start = addDays(DeskRows.today(), -Integer.parseInt(f[8]));
                    c.dateBack = addDays(c.start, Integer.parseInt(f[9]));
                    list(contracts, f[0]).add(c);
                    record(f[0], c.start, "初始交易", c);
                }
            } finally {
                r.close();
            }
            r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/stockrepo_products.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() > 0 && !line.startsWith("#")) {
                        products.add(line.split("\t", -1));
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stock repurchase contracts not readable: " + e, e);
        }
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case RATES:
                String type = req.getInfoByParam("repurchase_type");
                for (String[] p : products) {
                    if (p[0].equals(type)) {
                        product(rep, p);
                    }
                }
                rep.setIndex(0);
                break;
            case STOCKS:
                for (TradeBook.Holding h : a.holdings.values()) {
                    TradeBook.Stock st = market.get(h.code);
                    long free = st == null || !"1".equals(st.exchangeType) && !"2".equals(st.exchangeType) ? 0
                            : h.amount - pledged(a, h.code);
                    if (free > 0) {
                        rep.appendRow();
                        rep.setInfoByParam("stock_code", st.code);
                        rep.setInfoByParam("stock_name", st.name);
                        rep.setInfoByParam("exchange_type", st.exchangeType);
                        rep.setInfoByParam("enable_amount", String.valueOf(free));
                        rep.setInfoByParam("last_price", st.last.toPlainString());
                        rep.setInfoByParam("enable_balance", TradeBook.money(lent(st.last, free)));
                    }
                }
                DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"enable_balance", "可融资金额"},
                        {"enable_amount", "可质押数量"}, {"last_price", "最新价"}, {"stock_code", "证券代码"}});
                break;
            case ESTIMATE: {
                if ("32".equals(req.getInfoByParam("entrust_type"))) {
                    // a top-up lends nothing: nothing is discounted and no fee is due
                    topUp(a, req, market);
                    rep.appendRow();
                    rep.setInfoByParam("executed_amount", TradeBook.money(BigDecimal.ZERO));
                    rep.setInfoByParam("returned_amount", TradeBook.money(BigDecimal.ZERO));
                    rep.setIndex(0);
                    break;
                }
                TradeBook.Stock st = pledge(a, req, market);
                BigDecimal value = st.last.multiply(new BigDecimal(req.getInfoByParam("apply_amount")));
                BigDecimal lent = lent(st.last, Long.parseLong(req.getInfoByParam("apply_amount")));
                rep.appendRow();
                rep.setInfoByParam("executed_amount", TradeBook.money(value.subtract(lent)));
                rep.setInfoByParam("returned_amount", TradeBook.money(fee(lent)));
                rep.setIndex(0);
                break;
            }
            case ENTRUST:
                if ("32".equals(req.getInfoByParam("entrust_type"))) {
                    Contract c = topUp(a, req, market);
                    c.amount += Long.parseLong(req.getInfoByParam("entrust_amount"));
                    record(a.fundAccount, DeskRows.today(), "补仓", c);
                    rep.appendRow();
                    rep.setInfoByParam("contract_id", c.id);
                    rep.setIndex(0);
                    break;
                }
                if (DeskRows.first(req, "stock_code") == null && DeskRows.first(req, "product_code") != null) {
                    // a custom product's dates asked without a stock: its reference rate
                    for (String[] p : products) {
                        if (p[3].equals(req.getInfoByParam("product_code"))) {
                            rep.appendRow();
                            rep.setInfoByParam("rate", p[5]);
                            rep.setIndex(0);
                        }
                    }
                    break;
                }
                entrust(a, req, rep, market);
                break;
            case RETURN_TRIAL: {
                Contract c = contract(a, req);
                BigDecimal[] r = buyBack(c, req.getInfoByParam("return_balance"));
                rep.appendRow();
                rep.setInfoByParam("principal", TradeBook.money(r[0]));
                rep.setInfoByParam("interest", TradeBook.money(r[1]));
                rep.setInfoByParam("compensation", TradeBook.money(r[2]));
                rep.setIndex(0);
                break;
            }
            case RETURN: {
                Contract c = contract(a, req);
                BigDecimal[] r = buyBack(c, req.getInfoByParam("entrust_balance"));
                BigDecimal pay = r[0].add(r[1]).add(r[2]);
                if (pay.compareTo(a.cash.subtract(a.frozen)) > 0) {
                    throw new TradeBook.Refused("-87", "可用资金不足");
                }
                a.cash = a.cash.subtract(pay);
                c.balance = c.balance.subtract(r[0]);
                BigDecimal paid = settled.containsKey(a.fundAccount) ? settled.get(a.fundAccount) : BigDecimal.ZERO;
                settled.put(a.fundAccount, paid.add(r[1]));
                if (c.balance.signum() == 0) {
                    c.dateBack = DeskRows.today();
                    list(contracts, a.fundAccount).remove(c);
                    list(finished, a.fundAccount).add(c);
                }
                record(a.fundAccount, DeskRows.today(), "提前购回", c);
                rep.appendRow();
                rep.setInfoByParam("contract_id", c.id);
                rep.setInfoByParam("entrust_no", c.id);
                rep.setIndex(0);
                break;
            }
            case CONTRACTS:
                String id = DeskRows.first(req, "contract_id");
                // business type 2 asks for the contracts bought back in full, by the dates asked
                boolean done = "2".equals(req.getInfoByParam("business_type"));
                String from = done ? DeskRows.date(req, "start_date") : null;
                String to = done ? DeskRows.date(req, "end_date") : null;
                for (Contract c : list(done ? finished : contracts, a.fundAccount)) {
                    if ((id == null || id.equals(c.id)) && DeskRows.inRange(c.dateBack, from, to)) {
                        row(rep, c);
                        if ("32".equals(req.getInfoByParam("query_type")) || "32".equals(req.getInfoByParam("business_type"))) {
                            guarantee(rep, c, market.get(c.code));
                        }
                    }
                }
                DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"contract_id", "合同编号"},
                        {"entrust_balance", "融资金额"}, {"date_back", "购回日期"}, {"entrust_amount", "质押数量"},
                        {"year_rate", "年利率"}, {"init_date", "初始交易日"}, {"stock_code", "证券代码"}});
                break;
            case CALENDAR:
                for (Contract c : list(contracts, a.fundAccount)) {
                    rep.appendRow();
                    rep.setInfoByParam("date_back", c.dateBack);
                    rep.setInfoByParam("change_reason", c.name + "到期购回");
                    rep.setInfoByParam("contract_id", c.id);
                    rep.setInfoByParam("out_balance", TradeBook.money(c.balance.add(interest(c))));
                }
                DeskRows.titles(rep, new String[][]{{"change_reason", "变动原因"}, {"out_balance", "预估出账金额"},
                        {"date_back", "购回日期"}, {"contract_id", "合同编号"}});
                break;
            case SUMMARY: {
                BigDecimal capital = BigDecimal.ZERO;
                BigDecimal due = BigDecimal.ZERO;
                for (Contract c : list(contracts, a.fundAccount)) {
                    capital = capital.add(c.balance);
                    due = due.add(interest(c));
                }
                rep.appendRow();
                rep.setInfoByParam("total_capital", TradeBook.money(capital));
                // interest is settled at the buy-back
                BigDecimal paid = settled.containsKey(a.fundAccount) ? settled.get(a.fundAccount) : BigDecimal.ZERO;
                rep.setInfoByParam("total_interest", TradeBook.money(due.add(paid)));
                rep.setInfoByParam("settled_interest", TradeBook.money(paid));
                rep.setInfoByParam("enable_balance", TradeBook.money(a.cash.subtract(a.frozen)));
                rep.setIndex(0);
                break;
            }
            case EXTEND_TRIAL: {
                Contract c = contract(a, req);
                String date = newDate(c, req, false);
                rep.appendRow();
                rep.setInfoByParam("contract_id", c.id);
                rep.setInfoByParam("year_rate", c.rate.toPlainString());
                rep.setInfoByParam("extend_balance", TradeBook.money(extendCost(c.balance, c.rate, days(c.dateBack, date))));
                rep.setIndex(0);
                break;
            }
            case EXTEND: {
                Contract c = contract(a, req);
                String date = newDate(c, req, true);
                c.dateBack = date;
                record(a.fundAccount, DeskRows.today(), "展期", c);
                rep.appendRow();
                rep.setInfoByParam("contract_id", c.id);
                rep.setInfoByParam("date_back", c.dateBack);
                rep.setIndex(0);
                break;
            }
            case HISTORY:
                for (Entry e : list(history, a.fundAccount)) {
                    if (DeskRows.inRange(e.date, DeskRows.date(req, "start_date"), DeskRows.date(req, "end_date"))) {
                        rep.appendRow();
                        rep.setInfoByParam("init_date", e.date);
                        rep.setInfoByParam("business_name", e.business);
                        rep.setInfoByParam("contract_id", e.contract.id);
                        rep.setInfoByParam("stock_code", e.contract.code);
                        rep.setInfoByParam("stock_name", e.contract.name);
                        rep.setInfoByParam("entrust_balance", e.balance);
                        rep.setInfoByParam("date_back", e.dateBack);
                    }
                }
                DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"business_name", "业务"},
                        {"init_date", "日期"}, {"date_back", "购回日期"}, {"entrust_balance", "金额"},
                        {"contract_id", "合同编号"}});
                break;
            default:
                break;
        }
    }

    /** The interest of the days a buy-back date is put off: balance * rate% * days / 365. */
    static BigDecimal extendCost(BigDecimal balance, BigDecimal rate, int days) {
        return balance.multiply(rate).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
    }

    /**
     * An early buy-back of part of a contract's principal: the principal, its interest for the days
     * held, and the compensation for the days before the buy-back date (no more than the product's
     * early days, 30): principal * rate% / 365 * days each.
     */
    static BigDecimal[] buyBack(Contract c, String amount) throws TradeBook.Refused {
        BigDecimal principal;
        try {
            principal = new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            throw new TradeBook.Refused("-90", "归还金额不正确");
        }
        if (principal.signum() <= 0 || principal.compareTo(c.balance) > 0) {
            throw new TradeBook.Refused("-90", "归还金额应大于0且不超过" + TradeBook.money(c.balance));
        }
        String today = DeskRows.today();
        int early = Math.min(EARLY_DAYS, Math.max(0, days(today, c.dateBack)));
        return new BigDecimal[]{principal, extendCost(principal, c.rate, days(c.start, today)),
                extendCost(principal, c.rate, early)};
    }

    /**
     * The contract a top-up (entrust type 32) names, by its location (the contract id) or else by its
     * stock and start date, and the shares it adds: the contract's own stock, in whole lots, held and
     * not yet pledged.
     */
    private Contract topUp(TradeBook.Account a, TablePacket req, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        Contract c = null;
        String id = DeskRows.first(req, "location");
        for (Contract k : list(contracts, a.fundAccount)) {
            if (id != null ? k.id.equals(id) : k.start.equals(DeskRows.first(req, "entrust_date"))
                    && k.code.equals(DeskRows.first(req, "stock_code"))) {
                c = k;
            }
        }
        if (c == null || !c.code.equals(DeskRows.first(req, "stock_code"))) {
            throw new TradeBook.Refused("-95", "补仓证券须与合同的质押证券相同");
        }
        TablePacket asked = new TablePacket(req.getSubSystemNo(), req.getFunctionId());
        asked.appendRow();
        asked.setInfoByParam("stock_code", c.code);
        asked.setInfoByParam("apply_amount", req.getInfoByParam("entrust_amount"));
        pledge(a, asked, market);
        return c;
    }

    /**
     * For the top-up pages (type 32), a contract's guarantee: the market value of its pledged shares against what it owes, in percent,
     * and the REQUIRED_GUARANTEE it must keep.
     */
    private static void guarantee(TablePacket rep, Contract c, TradeBook.Stock st) {
        BigDecimal value = st == null ? BigDecimal.ZERO : st.last.multiply(BigDecimal.valueOf(c.amount));
        rep.setInfoByParam("market_value", TradeBook.money(value));
        rep.setInfoByParam("last_price", st == null ? "" : st.last.toPlainString());
        rep.setInfoByParam("current_guarantee", value.multiply(BigDecimal.valueOf(100))
                .divide(c.balance.signum() == 0 ? BigDecimal.ONE : c.balance, 2, RoundingMode.HALF_UP).toPlainString());
        rep.setInfoByParam("required_guarantee", String.valueOf(REQUIRED_GUARANTEE));
        rep.setInfoByParam("location", c.id);
        rep.setInfoByParam("business_type", "32");
    }

    /** What a pledge of the amount at the price lends: its market value times PLEDGE_RATIO. */
    static BigDecimal lent(BigDecimal price, long amount) {
        return price.multiply(BigDecimal.valueOf(amount)).multiply(PLEDGE_RATIO).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal fee(BigDecimal lent) {
        return lent.multiply(FEE_RATE).setScale(2, RoundingMode.HALF_UP);
    }

    private void product(TablePacket rep, String[] p) {
        rep.appendRow();
        String[] names = {"repurchase_type", "product_id", "product_name", "srp_kind_code", "srp_kind_days", "rate",
                "early_repay_flag", "extension_flag", "interest_mode", "financing_start", "early_days", "early_penalty_rate",
                "principal_penalty_rate", "business_type", "biz_code", "valid_days"};
        for (int i = 0; i < names.length; i++) {
            rep.setInfoByParam(names[i], p[i]);
        }
        rep.setInfoByParam("product_code", p[3]);
        rep.setInfoByParam("product_label", p[2]);
        rep.setInfoByParam("min_term", "1");
        rep.setInfoByParam("max_term", p[4]);
        rep.setInfoByParam("start_date", DeskRows.today());
        rep.setInfoByParam("expire_date", addDays(DeskRows.today(), Integer.parseInt(p[4])));
        rep.setInfoByParam("financing_total", "0");
        rep.setInfoByParam("exchange_type", "1");
    }

    /** Shares of the code already pledged in the account's contracts. */
    private long pledged(TradeBook.Account a, String code) {
        long n = 0;
        for (Contract c : list(contracts, a.fundAccount)) {
            if (c.code.equals(code)) {
                n += c.amount;
            }
        }
        return n;
    }

    /** The stock asked to be pledged: held and not yet pledged in the asked amount, whole lots of 100. */
    private TradeBook.Stock pledge(TradeBook.Account a, TablePacket req, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        String code = DeskRows.first(req, "stock_code");
        TradeBook.Holding h = code == null ? null : a.holdings.get(code);
        if (h == null || market.get(code) == null) {
            throw new TradeBook.Refused("-95", "没有可质押的该证券");
        }
        long amount;
        try {
            amount = Long.parseLong(DeskRows.first(req, "apply_amount"));
        } catch (RuntimeException e) {
            throw new TradeBook.Refused("-96", "质押数量不正确");
        }
        if (amount <= 0 || amount % 100 != 0) {
            throw new TradeBook.Refused("-96", "质押数量应为100股的整数倍");
        }
        if (amount > h.amount - pledged(a, code)) {
            throw new TradeBook.Refused("-97", "质押数量超过可质押数量");
        }
        return market.get(code);
    }

    private void entrust(TradeBook.Account a, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        String[] product = null;
        for (String[] p : products) {
            if (p[1].equals(req.getInfoByParam("product_id"))) {
                product = p;
            }
        }
        if (product == null) {
            throw new TradeBook.Refused("-98", "质押回购产品不存在");
        }
        TradeBook.Stock st = pledge(a, req, market);
        long amount = Long.parseLong(req.getInfoByParam("apply_amount"));
        BigDecimal lent = lent(st.last, amount);
        if (lent.compareTo(new BigDecimal(product[9])) < 0) {
            throw new TradeBook.Refused("-99", "融资金额不能低于融资起点" + product[9] + "元");
        }
        Contract c = new Contract();
        c.id = "ZY" + nextContract++;
        c.code = st.code;
        c.name = st.name;
        c.exchangeType = st.exchangeType;
        c.amount = amount;
        c.balance = lent;
        c.rate = new BigDecimal(product[5]);
        c.start = DeskRows.today();
        c.dateBack = addDays(c.start, Integer.parseInt(product[4]));
        list(contracts, a.fundAccount).add(c);
        a.cash = a.cash.add(lent).subtract(fee(lent));
        record(a.fundAccount, c.start, "初始交易", c);
        rep.appendRow();
        rep.setInfoByParam("contract_id", c.id);
        rep.setInfoByParam("entrust_no", c.id);
        rep.setIndex(0);
    }

    /** The interest a contract owes at its buy-back date. */
    private static BigDecimal interest(Contract c) {
        return extendCost(c.balance, c.rate, days(c.start, c.dateBack));
    }

    private Contract contract(TradeBook.Account a, TablePacket req) throws TradeBook.Refused {
        String id = DeskRows.first(req, "contract_id");
        for (Contract c : list(contracts, a.fundAccount)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new TradeBook.Refused("-91", "合同不存在");
    }

    /**
     * The asked buy-back date: later than the current one (for a trial the current one itself, at no
     * cost), within MAX_TERM days of the start.
     */
    private static String newDate(Contract c, TablePacket req, boolean later) throws TradeBook.Refused {
        String date = DeskRows.date(req, "date_back");
        if (date == null || !date.matches("\\d{8}")) {
            throw new TradeBook.Refused("-92", "购回日期不正确");
        }
        if (date.compareTo(c.dateBack) < (later ? 1 : 0)) {
            throw new TradeBook.Refused("-93", "调整购回日期必须大于原购回日期");
        }
        if (days(c.start, date) > MAX_TERM) {
            throw new TradeBook.Refused("-94", "展期后期限不能超过" + MAX_TERM + "天");
        }
        return date;
    }

    private void record(String fundAccount, String date, String business, Contract c) {
        Entry e = new Entry();
        e.date = date;
        e.business = business;
        e.contract = c;
        e.dateBack = c.dateBack;
        e.balance = TradeBook.money(c.balance);
        list(history, fundAccount).add(e);
    }

    private static void row(TablePacket rep, Contract c) {
        rep.appendRow();
        rep.setInfoByParam("contract_id", c.id);
        rep.setInfoByParam("exchange_type", c.exchangeType);
        rep.setInfoByParam("stock_code", c.code);
        rep.setInfoByParam("stock_name", c.name);
        rep.setInfoByParam("entrust_amount", String.valueOf(c.amount));
        rep.setInfoByParam("entrust_balance", TradeBook.money(c.balance));
        rep.setInfoByParam("year_rate", c.rate.toPlainString());
        rep.setInfoByParam("init_date", c.start);
        rep.setInfoByParam("date_back", c.dateBack);
        rep.setInfoByParam("real_date_back", c.dateBack);
        rep.setInfoByParam("back_balance", TradeBook.money(c.balance));
        rep.setInfoByParam("srp_kind", "0");
        // no price: an amount asked of a contract is money, not shares
        rep.setInfoByParam("last_price", "");
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> l = map.get(key);
        if (l == null) {
            l = new ArrayList<T>();
            map.put(key, l);
        }
        return l;
    }

    static String addDays(String date, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date));
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    static int days(String from, String to) {
        return (int) Math.round((parse(to).getTime() - parse(from).getTime()) / 86400000.0);
    }

    private static java.util.Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }
}
