package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * State and rules of the trade/quote stand-in: accounts with cash, holdings and today's orders and
 * deals, and a market of stocks with prices. {@link #answer(TablePacket)} computes the reply to one
 * request from the request's fields and this state; an order placed changes the state the next
 * query reads.
 */
public class TradeBook {

    // function ids, as the app's handlers compare them
    static final int LOGIN = 200;
    static final int SELLABLE = 300;
    static final int BUYABLE = 301;
    static final int ENTRUST = 302;
    static final int CANCEL = 304;
    static final int ORDERS = 401;
    static final int DEALS = 402;
    static final int HOLDINGS = 403;
    static final int FUNDS = 405;
    static final int STOCK_ACCOUNTS = 407;
    static final int HISTORY_DEALS = 411;
    static final int HISTORY_ORDERS = 421;
    static final int CODE_QUERY = 217;
    static final int QUOTE_AUTO_PUSH = 101;
    static final int QUOTE_REALTIME = 513;
    static final int QUOTE_SIMPLE_INFO = 1041;
    static final int QUOTE_LEAD_TREND = 1794;
    static final int QUOTE_MULTI_DAY_TREND = 1795;
    static final int QUOTE_TREND = 769;
    static final int QUOTE_KLINE = 1026;
    static final int QUOTE_FIELDS = 1039;
    static final int QUOTE_TICK = 1539;
    static final int QUOTE_SORT = 5009;
    static final int QUOTE_COMBO = 36862;

    static final int SH_A = 0x1101;
    static final int SZ_A = 0x1201;

    /** A stock of the market file. */
    static class Stock {
        String code;
        String name;
        String exchangeType;
        String stockType;
        BigDecimal prevClose, open, high, low, last;
        long volume;
        BigDecimal amount;
        long totalShares;

        int codeType() {
            return "1".equals(exchangeType) ? SH_A : SZ_A;
        }

        BigDecimal upLimit() {
            return prevClose.multiply(new BigDecimal("1.10")).setScale(2, RoundingMode.HALF_UP);
        }

        BigDecimal downLimit() {
            return prevClose.multiply(new BigDecimal("0.90")).setScale(2, RoundingMode.HALF_UP);
        }
    }

    static class Holding {
        String code;
        long amount;
        long frozen;
        BigDecimal cost;
    }

    static class Order {
        String entrustNo;
        String date;
        String time;
        Account account;
        Stock stock;
        String bs; // 1 buy, 2 sell
        BigDecimal price;
        long amount;
        long dealt;
        BigDecimal dealPrice = BigDecimal.ZERO;
        BigDecimal frozenCash = BigDecimal.ZERO;
        String status; // 2 reported, 6 cancelled, 8 filled
    }

    static class Deal {
        String serialNo;
        String date;
        String time;
        Order order;
        long amount;
        BigDecimal price;
    }

    static class Account {
        String fundAccount;
        String password;
        String clientName;
        String branchNo;
        String clientId;
        String shAccount;
        String szAccount;
        BigDecimal cash;
        BigDecimal frozen = BigDecimal.ZERO;
        final Map<String, Holding> holdings = new LinkedHashMap<String, Holding>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Deal> deals = new ArrayList<Deal>();

        String stockAccount(String exchangeType) {
            return "1".equals(exchangeType) ? shAccount : szAccount;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Stock> market = new LinkedHashMap<String, Stock>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private int nextEntrustNo = 1001;
    private int nextSerialNo = 1;
    private int nextSession = 1;

    static TradeBook load(File accountsFile, File marketFile) throws IOException {
        TradeBook b = new TradeBook();
        for (String[] f : readTsv(marketFile)) {
            Stock s = new Stock();
            s.code = f[0];
            s.name = f[1];
            s.exchangeType = f[2];
            s.stockType = f[3];
            s.prevClose = new BigDecimal(f[4]);
            s.open = new BigDecimal(f[5]);
            s.high = new BigDecimal(f[6]);
            s.low = new BigDecimal(f[7]);
            s.last = new BigDecimal(f[8]);
            s.volume = Long.parseLong(f[9]);
            s.amount = new BigDecimal(f[10]);
            s.totalShares = Long.parseLong(f[11]);
            b.market.put(s.code, s);
        }
        for (String[] f : readTsv(accountsFile)) {
            Account a = new Account();
            a.fundAccount = f[0];
            a.password = f[1];
            a.clientName = f[2];
            a.branchNo = f[3];
            a.clientId = f[4];
            a.shAccount = f[5];
            a.szAccount = f[6];
            a.cash = new BigDecimal(f[7]);
            if (f.length > 8 && f[8].trim().length() > 0) {
                for (String h : f[8].split(";")) {
                    String[] p = h.split(":");
                    Holding hold = new Holding();
                    hold.code = p[0];
                    hold.amount = Long.parseLong(p[1]);
                    hold.cost = new BigDecimal(p[2]);
                    a.holdings.put(hold.code, hold);
                }
            }
            b.accounts.put(a.fundAccount, a);
        }
        return b;
    }

    private static List<String[]> readTsv(File f) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
        try {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                rows.add(line.split("\t", -1));
            }
        } finally {
            r.close();
        }
        return rows;
    }

    /** Computes the reply to one request. */
    public synchronized TablePacket answer(TablePacket req) {
        TablePacket rep = new TablePacket(req.getSubSystemNo(), req.getFunctionId());
        rep.setRequestId(req.getRequestId());
        rep.setPacketType(req.getPacketType());
        try {
            switch (req.getFunctionId()) {
                case LOGIN:
                    login(req, rep);
                    break;
                case CODE_QUERY:
                    codeQuery(req, rep);
                    break;
                case QUOTE_REALTIME:
                case QUOTE_AUTO_PUSH:
                    realtime(req, rep);
                    break;
                case QUOTE_FIELDS:
                case QUOTE_SIMPLE_INFO:
                    fields(req, rep);
                    break;
                case QUOTE_TREND:
                case QUOTE_LEAD_TREND:
                case QUOTE_MULTI_DAY_TREND:
                    trend(req, rep);
                    break;
                case QUOTE_KLINE:
                    kline(req, rep);
                    break;
                case QUOTE_TICK:
                    ticks(req, rep);
                    break;
                case QUOTE_SORT:
                    sort(req, rep);
                    break;
                case QUOTE_COMBO:
                    combo(req, rep);
                    break;
                default:
                    trade(req, rep);
                    break;
            }
        } catch (Refused e) {
            rep = new TablePacket(req.getSubSystemNo(), req.getFunctionId());
            rep.setRequestId(req.getRequestId());
            rep.setPacketType(req.getPacketType());
            rep.setErrorNo(e.errorNo);
            rep.setErrorInfo(e.getMessage());
        }
        return rep;
    }

    /** A request the server turns down: error number and text go back to the app. */
    static class Refused extends Exception {
        final String errorNo;

        Refused(String errorNo, String info) {
            super(info);
            this.errorNo = errorNo;
        }
    }

    // ------------------------------------------------------------------ trade

    private void login(TablePacket req, TablePacket rep) throws Refused {
        String account = first(req, "account_content", "fund_account", "client_id");
        String password = first(req, "password", "fund_password");
        Account a = account == null ? null : accounts.get(account.trim());
        if (a == null) {
            throw new Refused("-50005", "资金账号不存在");
        }
        if (password == null || !a.password.equals(password)) {
            throw new Refused("-50003", "资金账号或密码错误");
        }
        String token = "S" + (nextSession++) + "-" + a.fundAccount;
        sessions.put(token, a);
        rep.setSessionId(token);
        String now = now("yyyyMMdd");
        for (String ex : new String[]{"1", "2"}) {
            rep.appendRow();
            rep.setInfoByParam("fund_account", a.fundAccount);
            rep.setInfoByParam("client_id", a.clientId);
            rep.setInfoByParam("client_name", a.clientName);
            rep.setInfoByParam("branch_no", a.branchNo);
            rep.setInfoByParam("session_no", token);
            rep.setInfoByParam("user_code", a.clientId);
            rep.setInfoByParam("user_id", a.clientId);
            rep.setInfoByParam("user_name", a.clientName);
            rep.setInfoByParam("real_name", a.clientName);
            rep.setInfoByParam("account_no", a.fundAccount);
            rep.setInfoByParam("account_type", "1");
            rep.setInfoByParam("login_type", "1");
            rep.setInfoByParam("login_date", now);
            rep.setInfoByParam("login_time", now("HHmmss"));
            rep.setInfoByParam("init_date", now);
            rep.setInfoByParam("asset_type", "1");
            rep.setInfoByParam("exchange_type", ex);
            rep.setInfoByParam("stock_account", a.stockAccount(ex));
            rep.setInfoByParam("main_flag", "1");
        }
        rep.setIndex(0);
    }

    private Account session(TablePacket req) throws Refused {
        String token = req.getSessionId();
        Account a = token == null ? null : sessions.get(token);
        if (a == null) {
            String col = req.getInfoByParam("session_no");
            a = col == null ? null : sessions.get(col);
        }
        if (a == null) {
            throw new Refused("-10", "请先登录");
        }
        return a;
    }

    private void trade(TablePacket req, TablePacket rep) throws Refused {
        int fid = req.getFunctionId();
        switch (fid) {
            case FUNDS:
                funds(session(req), rep);
                break;
            case HOLDINGS:
                holdings(session(req), rep);
                break;
            case STOCK_ACCOUNTS:
                stockAccounts(session(req), rep);
                break;
            case ORDERS:
                orders(session(req), req, rep, null, null);
                break;
            case HISTORY_ORDERS:
                orders(session(req), req, rep, req.getInfoByParam("start_date"), req.getInfoByParam("end_date"));
                break;
            case DEALS:
                deals(session(req), rep, null, null);
                break;
            case HISTORY_DEALS:
                deals(session(req), rep, req.getInfoByParam("start_date"), req.getInfoByParam("end_date"));
                break;
            case BUYABLE:
                buyable(session(req), req, rep);
                break;
            case SELLABLE:
                sellable(session(req), req, rep);
                break;
            case ENTRUST:
                entrust(session(req), req, rep);
                break;
            case CANCEL:
                cancel(session(req), req, rep);
                break;
            default:
                throw new Refused("-99", "不支持的功能号 " + fid);
        }
    }

    private void funds(Account a, TablePacket rep) {
        BigDecimal marketValue = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null) {
                continue;
            }
            marketValue = marketValue.add(s.last.multiply(BigDecimal.valueOf(h.amount)));
            income = income.add(s.last.subtract(h.cost).multiply(BigDecimal.valueOf(h.amount)));
        }
        BigDecimal enable = a.cash.subtract(a.frozen);
        rep.appendRow();
        rep.setInfoByParam("money_type", "0");
        rep.setInfoByParam("money_name", "人民币");
        rep.setInfoByParam("current_balance", money(a.cash));
        rep.setInfoByParam("enable_balance", money(enable));
        rep.setInfoByParam("fetch_balance", money(enable));
        rep.setInfoByParam("frozen_balance", money(a.frozen));
        rep.setInfoByParam("market_value", money(marketValue));
        rep.setInfoByParam("asset_balance", money(a.cash.add(marketValue)));
        rep.setInfoByParam("income_balance", money(income));
        titles(rep, new String[][]{{"money_name", "币种"}, {"asset_balance", "总资产"}, {"market_value", "证券市值"},
                {"enable_balance", "可用资金"}, {"fetch_balance", "可取资金"}, {"current_balance", "资金余额"}});
        rep.setIndex(0);
    }

    private void holdings(Account a, TablePacket rep) {
        for (Holding h : a.holdings.values()) {
            Stock s = market.get(h.code);
            if (s == null || h.amount == 0) {
                continue;
            }
            BigDecimal amount = BigDecimal.valueOf(h.amount);
            rep.appendRow();
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_name", s.name);
            rep.setInfoByParam("exchange_type", s.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(s.exchangeType));
            rep.setInfoByParam("current_amount", String.valueOf(h.amount));
            rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
            rep.setInfoByParam("cost_price", price(h.cost));
            rep.setInfoByParam("keep_cost_price", price(h.cost));
            rep.setInfoByParam("last_price", price(s.last));
            rep.setInfoByParam("market_value", money(s.last.multiply(amount)));
            rep.setInfoByParam("income_balance", money(s.last.subtract(h.cost).multiply(amount)));
            rep.setInfoByParam("curr_income_balance", money(s.last.subtract(s.prevClose).multiply(amount)));
            rep.setInfoByParam("amount_per_hand", "100");
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"market_value", "市值"},
                {"income_balance", "浮动盈亏"}, {"current_amount", "持仓"}, {"enable_amount", "可用"},
                {"cost_price", "成本价"}, {"last_price", "现价"}});
        rep.setIndex(0);
    }

    private void stockAccounts(Account a, TablePacket rep) {
        for (String ex : new String[]{"1", "2"}) {
            rep.appendRow();
            rep.setInfoByParam("exchange_type", ex);
            rep.setInfoByParam("exchange_name", "1".equals(ex) ? "上海A" : "深圳A");
            rep.setInfoByParam("stock_account", a.stockAccount(ex));
            rep.setInfoByParam("holder_name", a.clientName);
            rep.setInfoByParam("main_flag", "1");
        }
        titles(rep, new String[][]{{"exchange_name", "市场"}, {"stock_account", "股东代码"}, {"holder_name", "股东姓名"}});
        rep.setIndex(0);
    }

    private void orders(Account a, TablePacket req, TablePacket rep, String from, String to) {
        boolean cancellableOnly = "1".equals(req.getInfoByParam("action_in"));
        for (Order o : a.orders) {
            if (!inRange(o.date, from, to) || (cancellableOnly && !"2".equals(o.status))) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("entrust_date", o.date);
            rep.setInfoByParam("entrust_time", o.time);
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("exchange_type", o.stock.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(o.stock.exchangeType));
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", "1".equals(o.bs) ? "买入" : "卖出");
            rep.setInfoByParam("entrust_prop", "0");
            rep.setInfoByParam("entrust_price", price(o.price));
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("business_amount", String.valueOf(o.dealt));
            rep.setInfoByParam("business_price", price(o.dealPrice));
            rep.setInfoByParam("entrust_status", o.status);
            rep.setInfoByParam("status_name", statusName(o.status));
            rep.setInfoByParam("cancel_flag", "2".equals(o.status) ? "1" : "0");
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"entrust_price", "委托价格"},
                {"business_price", "成交价格"}, {"entrust_amount", "委托数量"}, {"business_amount", "成交数量"},
                {"bs_name", "买卖"}, {"status_name", "状态"}, {"entrust_time", "委托时间"}, {"entrust_no", "委托编号"}});
        rep.setIndex(0);
    }

    private void deals(Account a, TablePacket rep, String from, String to) {
        for (Deal d : a.deals) {
            if (!inRange(d.date, from, to)) {
                continue;
            }
            Order o = d.order;
            rep.appendRow();
            rep.setInfoByParam("serial_no", d.serialNo);
            rep.setInfoByParam("date", d.date);
            rep.setInfoByParam("business_time", d.time);
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("exchange_type", o.stock.exchangeType);
            rep.setInfoByParam("stock_account", a.stockAccount(o.stock.exchangeType));
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", "1".equals(o.bs) ? "买入" : "卖出");
            rep.setInfoByParam("business_price", price(d.price));
            rep.setInfoByParam("business_amount", String.valueOf(d.amount));
            rep.setInfoByParam("business_balance", money(d.price.multiply(BigDecimal.valueOf(d.amount))));
        }
        titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"}, {"business_balance", "成交金额"},
                {"business_price", "成交价格"}, {"business_amount", "成交数量"}, {"business_time", "成交时间"},
                {"bs_name", "买卖"}, {"date", "成交日期"}});
        rep.setIndex(0);
    }

    private Stock stockOf(TablePacket req) throws Refused {
        String code = req.getInfoByParam("stock_code");
        Stock s = code == null ? null : market.get(code.trim());
        if (s == null) {
            throw new Refused("-2", "证券代码不存在: " + (code == null ? "" : code));
        }
        return s;
    }

    private BigDecimal priceOf(TablePacket req, Stock s) throws Refused {
        String p = req.getInfoByParam("entrust_price");
        if (p == null || p.trim().length() == 0) {
            return s.last;
        }
        try {
            return new BigDecimal(p.trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Refused("-7", "委托价格不正确");
        }
    }

    static BigDecimal fee(BigDecimal turnover) {
        BigDecimal f = turnover.multiply(new BigDecimal("0.0003")).setScale(2, RoundingMode.HALF_UP);
        return f.compareTo(new BigDecimal("5")) < 0 ? new BigDecimal("5.00") : f;
    }

    private long maxBuyable(Account a, BigDecimal price) {
        if (price.signum() <= 0) {
            return 0;
        }
        BigDecimal enable = a.cash.subtract(a.frozen);
        long lots = enable.divide(price.multiply(new BigDecimal("100")), 0, RoundingMode.DOWN).longValue();
        while (lots > 0) {
            BigDecimal cost = price.multiply(BigDecimal.valueOf(lots * 100));
            if (cost.add(fee(cost)).compareTo(enable) <= 0) {
                break;
            }
            lots--;
        }
        return lots * 100;
    }

    private void buyable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        BigDecimal price = priceOf(req, s);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(maxBuyable(a, price)));
        rep.setInfoByParam("enable_balance", money(a.cash.subtract(a.frozen)));
    }

    private void sellable(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        Holding h = a.holdings.get(s.code);
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("enable_amount", String.valueOf(h == null ? 0 : h.amount - h.frozen));
    }

    private void entrust(Account a, TablePacket req, TablePacket rep) throws Refused {
        Stock s = stockOf(req);
        BigDecimal price = priceOf(req, s);
        String bs = req.getInfoByParam("entrust_bs");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new Refused("-8", "买卖方向不正确");
        }
        long amount;
        try {
            amount = Long.parseLong(String.valueOf(req.getInfoByParam("entrust_amount")).trim());
        } catch (NumberFormatException e) {
            throw new Refused("-9", "委托数量不正确");
        }
        if (amount <= 0 || ("1".equals(bs) && amount % 100 != 0)) {
            throw new Refused("-9", "委托数量不正确");
        }
        if (price.compareTo(s.upLimit()) > 0 || price.compareTo(s.downLimit()) < 0) {
            throw new Refused("-7", "委托价格超出涨跌停范围");
        }
        Order o = new Order();
        o.entrustNo = String.valueOf(nextEntrustNo++);
        o.date = now("yyyyMMdd");
        o.time = now("HHmmss");
        o.account = a;
        o.stock = s;
        o.bs = bs;
        o.price = price;
        o.amount = amount;
        o.status = "2";
        if ("1".equals(bs)) {
            BigDecimal cost = price.multiply(BigDecimal.valueOf(amount));
            BigDecimal need = cost.add(fee(cost));
            if (need.compareTo(a.cash.subtract(a.frozen)) > 0) {
                throw new Refused("-5", "可用资金不足");
            }
            o.frozenCash = need;
            a.frozen = a.frozen.add(need);
        } else {
            Holding h = a.holdings.get(s.code);
            if (h == null || h.amount - h.frozen < amount) {
                throw new Refused("-6", "可卖数量不足");
            }
            h.frozen += amount;
        }
        a.orders.add(o);
        // a limit order at or through the last price fills at once, at the last price
        boolean fills = "1".equals(bs) ? price.compareTo(s.last) >= 0 : price.compareTo(s.last) <= 0;
        if (fills) {
            fill(a, o, s.last);
        }
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
    }

    private void fill(Account a, Order o, BigDecimal dealPrice) {
        BigDecimal turnover = dealPrice.multiply(BigDecimal.valueOf(o.amount));
        BigDecimal f = fee(turnover);
        Holding h = a.holdings.get(o.stock.code);
        if ("1".equals(o.bs)) {
            a.frozen = a.frozen.subtract(o.frozenCash);
            o.frozenCash = BigDecimal.ZERO;
            a.cash = a.cash.subtract(turnover).subtract(f);
            if (h == null) {
                h = new Holding();
                h.code = o.stock.code;
                h.cost = BigDecimal.ZERO;
                a.holdings.put(h.code, h);
            }
            BigDecimal total = h.cost.multiply(BigDecimal.valueOf(h.amount)).add(turnover).add(f);
            h.amount += o.amount;
            h.cost = total.divide(BigDecimal.valueOf(h.amount), 3, RoundingMode.HALF_UP);
        } else {
            h.frozen -= o.amount;
            h.amount -= o.amount;
            a.cash = a.cash.add(turnover).subtract(f);
            if (h.amount == 0) {
                a.holdings.remove(h.code);
            }
        }
        o.dealt = o.amount;
        o.dealPrice = dealPrice;
        o.status = "8";
        Deal d = new Deal();
        d.serialNo = String.valueOf(nextSerialNo++);
        d.date = o.date;
        d.time = now("HHmmss");
        d.order = o;
        d.amount = o.amount;
        d.price = dealPrice;
        a.deals.add(d);
    }

    private void cancel(Account a, TablePacket req, TablePacket rep) throws Refused {
        String no = req.getInfoByParam("entrust_no");
        Order found = null;
        for (Order o : a.orders) {
            if (o.entrustNo.equals(no)) {
                found = o;
            }
        }
        if (found == null) {
            throw new Refused("-11", "委托不存在: " + no);
        }
        if (!"2".equals(found.status)) {
            throw new Refused("-12", "委托已" + statusName(found.status) + "，不能撤单");
        }
        if ("1".equals(found.bs)) {
            a.frozen = a.frozen.subtract(found.frozenCash);
            found.frozenCash = BigDecimal.ZERO;
        } else {
            Holding h = a.holdings.get(found.stock.code);
            if (h != null) {
                h.frozen -= found.amount;
            }
        }
        found.status = "6";
        rep.appendRow();
        rep.setInfoByParam("entrust_no", found.entrustNo);
        rep.setInfoByParam("entrust_status", found.status);
    }

    static String statusName(String status) {
        if ("2".equals(status)) {
            return "已报";
        }
        if ("6".equals(status)) {
            return "已撤";
        }
        if ("8".equals(status)) {
            return "已成";
        }
        return "未报";
    }

    // ------------------------------------------------------------------ quotes

    /** The stocks a quote request names: rows with "code" (or "stock_code"). */
    private List<Stock> requested(TablePacket req) throws Refused {
        List<Stock> list = new ArrayList<Stock>();
        int rows = req.getRowCount();
        for (int i = 0; i < rows; i++) {
            req.setIndex(i);
            String code = first(req, "code", "stock_code");
            if (code == null) {
                continue;
            }
            Stock s = market.get(code.trim());
            if (s == null) {
                throw new Refused("-3", "代码不存在: " + code);
            }
            list.add(s);
        }
        if (list.isEmpty()) {
            throw new Refused("-3", "没有请求的代码");
        }
        return list;
    }

    /** Stocks whose code starts with the requested code (all stocks for an empty code). */
    private void codeQuery(TablePacket req, TablePacket rep) {
        String code = def(first(req, "stock_code", "code"), "");
        for (Stock s : market.values()) {
            if (!s.code.startsWith(code)) {
                continue;
            }
            rep.appendRow();
            putCode(rep, s);
            rep.setInfoByParam("stock_code", s.code);
            rep.setInfoByParam("stock_type", s.stockType);
        }
        rep.setIndex(0);
    }

    private void realtime(TablePacket req, TablePacket rep) throws Refused {
        for (Stock s : requested(req)) {
            rep.appendRow();
            putCode(rep, s);
            putRealtime(rep, s);
        }
        rep.setIndex(0);
    }

    /** The real-time fields of a stock into the current row. */
    private static void putRealtime(TablePacket rep, Stock s) {
        {
            rep.setInfoByParam("new_price", price(s.last));
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("open_price", price(s.open));
            rep.setInfoByParam("max_price", price(s.high));
            rep.setInfoByParam("min_price", price(s.low));
            rep.setInfoByParam("total_volume", String.valueOf(s.volume));
            rep.setInfoByParam("total_money", money(s.amount));
            rep.setInfoByParam("cur_volume", String.valueOf(lastTickVolume(s)));
            rep.setInfoByParam("outside_volume", String.valueOf(s.volume * 52 / 100));
            rep.setInfoByParam("inside_volume", String.valueOf(s.volume - s.volume * 52 / 100));
            rep.setInfoByParam("hand", "100");
            rep.setInfoByParam("up_price", price(s.upLimit()));
            rep.setInfoByParam("down_price", price(s.downLimit()));
            BigDecimal tick = new BigDecimal("0.01");
            Random r = random(s.code, 7);
            for (int i = 1; i <= 5; i++) {
                rep.setInfoByParam("buy_price" + i, price(s.last.subtract(tick.multiply(BigDecimal.valueOf(i)))));
                rep.setInfoByParam("buy_volume" + i, String.valueOf((r.nextInt(900) + 20) * 100));
                rep.setInfoByParam("sell_price" + i, price(s.last.add(tick.multiply(BigDecimal.valueOf(i - 1)))));
                rep.setInfoByParam("sell_volume" + i, String.valueOf((r.nextInt(900) + 20) * 100));
            }
        }
    }

    private void fields(TablePacket req, TablePacket rep) throws Refused {
        for (Stock s : requested(req)) {
            rep.appendRow();
            putCode(rep, s);
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("up_price", price(s.upLimit()));
            rep.setInfoByParam("down_price", price(s.downLimit()));
            rep.setInfoByParam("hand", "100");
            rep.setInfoByParam("total_shares", String.valueOf(s.totalShares));
            rep.setInfoByParam("circulating_shares", String.valueOf(s.totalShares));
            rep.setInfoByParam("total_money", money(s.amount));
            rep.setInfoByParam("stop_flag", "0");
        }
        rep.setIndex(0);
    }

    /** Minute line of today: 241 points from the open to the last price, the day's high and low touched once. */
    private void trend(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        double open = s.open.doubleValue(), last = s.last.doubleValue();
        double high = s.high.doubleValue(), low = s.low.doubleValue();
        Random r = random(s.code, 11);
        int highAt = 40 + r.nextInt(80), lowAt = 120 + r.nextInt(80);
        long perMinute = Math.max(1, s.volume / 241);
        double money = 0;
        long vol = 0;
        for (int i = 0; i < 241; i++) {
            double p = open + (last - open) * i / 240.0 + (r.nextDouble() - 0.5) * (high - low) * 0.2;
            if (i == highAt) {
                p = high;
            } else if (i == lowAt) {
                p = low;
            }
            p = Math.max(low, Math.min(high, p));
            if (i == 240) {
                p = last;
            }
            long v = perMinute / 2 + (long) (r.nextDouble() * perMinute);
            vol += v;
            money += v * p;
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
                putRealtime(rep, s);
            }
            rep.setInfoByParam("time", minuteOf(i));
            rep.setInfoByParam("price", price(BigDecimal.valueOf(p)));
            rep.setInfoByParam("volume", String.valueOf(v));
            rep.setInfoByParam("avg_price", price(BigDecimal.valueOf(money / vol)));
        }
        rep.setIndex(0);
    }

    static String minuteOf(int i) {
        int m = i <= 120 ? 9 * 60 + 30 + i : 13 * 60 + (i - 120);
        return String.format("%02d%02d", m / 60, m % 60);
    }

    /** Daily bars ending today: today's bar from the market file, earlier ones walked back from the previous close. */
    private void kline(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        int count = 60;
        String c = req.getInfoByParam("count");
        if (c != null && c.trim().length() > 0) {
            count = Math.max(1, Math.min(500, Integer.parseInt(c.trim())));
        }
        Random r = random(s.code, 13);
        List<String[]> bars = new ArrayList<String[]>();
        long day = System.currentTimeMillis();
        bars.add(new String[]{date(day), price(s.open), price(s.high), price(s.low), price(s.last), String.valueOf(s.volume)});
        double close = s.prevClose.doubleValue();
        for (int i = 1; i < count; i++) {
            day -= 24L * 3600 * 1000;
            double open = close * (1 + (r.nextDouble() - 0.5) * 0.02);
            double high = Math.max(open, close) * (1 + r.nextDouble() * 0.015);
            double low = Math.min(open, close) * (1 - r.nextDouble() * 0.015);
            long v = (long) (s.volume * (0.6 + r.nextDouble() * 0.8));
            bars.add(new String[]{date(day), price(BigDecimal.valueOf(open)), price(BigDecimal.valueOf(high)),
                    price(BigDecimal.valueOf(low)), price(BigDecimal.valueOf(close)), String.valueOf(v)});
            close = open * (1 + (r.nextDouble() - 0.5) * 0.03);
        }
        Collections.reverse(bars);
        for (int i = 0; i < bars.size(); i++) {
            String[] b = bars.get(i);
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
            }
            rep.setInfoByParam("date", b[0]);
            rep.setInfoByParam("open_price", b[1]);
            rep.setInfoByParam("max_price", b[2]);
            rep.setInfoByParam("min_price", b[3]);
            rep.setInfoByParam("close_price", b[4]);
            rep.setInfoByParam("total_volume", b[5]);
        }
        rep.setIndex(0);
    }

    private void ticks(TablePacket req, TablePacket rep) throws Refused {
        Stock s = requested(req).get(0);
        Random r = random(s.code, 17);
        int count = 20;
        String c = req.getInfoByParam("count");
        if (c != null && c.trim().length() > 0 && !c.trim().startsWith("-")) {
            count = Math.max(1, Math.min(200, Integer.parseInt(c.trim())));
        }
        for (int i = 0; i < count; i++) {
            double p = s.last.doubleValue() + (r.nextInt(5) - 2) * 0.01;
            rep.appendRow();
            if (i == 0) {
                putCode(rep, s);
            }
            rep.setInfoByParam("time", minuteOf(240 - count + 1 + i) + "00");
            rep.setInfoByParam("price", price(BigDecimal.valueOf(i == count - 1 ? s.last.doubleValue() : p)));
            rep.setInfoByParam("volume", String.valueOf(i == count - 1 ? lastTickVolume(s) : (r.nextInt(200) + 1) * 100));
            rep.setInfoByParam("direction", r.nextBoolean() ? "1" : "2");
        }
        rep.setIndex(0);
    }

    private static long lastTickVolume(Stock s) {
        return (random(s.code, 19).nextInt(50) + 1) * 100L;
    }

    /** Ranking of the market by a field: sort_field (new_price, rise_ratio, total_volume, total_money), sort_order (0 down, 1 up), begin, count, market (0 all, 1 SH, 2 SZ). */
    private void sort(TablePacket req, TablePacket rep) {
        final String field = def(req.getInfoByParam("sort_field"), "rise_ratio");
        final boolean up = "1".equals(req.getInfoByParam("sort_order"));
        String marketNo = def(req.getInfoByParam("market"), "0");
        int begin = Integer.parseInt(def(req.getInfoByParam("begin"), "0"));
        int count = Integer.parseInt(def(req.getInfoByParam("count"), "20"));
        List<Stock> list = new ArrayList<Stock>();
        for (Stock s : market.values()) {
            if ("0".equals(marketNo) || marketNo.equals(s.exchangeType)) {
                list.add(s);
            }
        }
        Collections.sort(list, new Comparator<Stock>() {
            public int compare(Stock a, Stock b) {
                int c = Double.compare(sortValue(a, field), sortValue(b, field));
                return up ? c : -c;
            }
        });
        rep.setInfoByParam("total_count", String.valueOf(list.size()));
        int row = 0;
        for (int i = begin; i < list.size() && i < begin + count; i++) {
            Stock s = list.get(i);
            if (row++ > 0) {
                rep.appendRow();
            }
            putCode(rep, s);
            rep.setInfoByParam("new_price", price(s.last));
            rep.setInfoByParam("prev_close", price(s.prevClose));
            rep.setInfoByParam("rise_ratio", ratio(s));
            rep.setInfoByParam("rise_value", price(s.last.subtract(s.prevClose)));
            rep.setInfoByParam("total_volume", String.valueOf(s.volume));
            rep.setInfoByParam("total_money", money(s.amount));
        }
        if (row == 0) {
            rep.deleteRow(0);
        }
        rep.setIndex(0);
    }

    static double sortValue(Stock s, String field) {
        if ("new_price".equals(field)) {
            return s.last.doubleValue();
        }
        if ("total_volume".equals(field)) {
            return s.volume;
        }
        if ("total_money".equals(field)) {
            return s.amount.doubleValue();
        }
        return s.last.subtract(s.prevClose).doubleValue() / s.prevClose.doubleValue();
    }

    static String ratio(Stock s) {
        return s.last.subtract(s.prevClose).multiply(new BigDecimal("100"))
                .divide(s.prevClose, 2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Several quote requests in one: each row's "packet" column holds one request (Base64); the reply holds one reply per row. */
    private void combo(TablePacket req, TablePacket rep) {
        int rows = req.getRowCount();
        for (int i = 0; i < rows; i++) {
            req.setIndex(i);
            String b64 = req.getInfoByParam("packet");
            if (b64 == null) {
                continue;
            }
            TablePacket sub = new TablePacket(Base64.getDecoder().decode(b64));
            sub.setSessionId(req.getSessionId());
            TablePacket subReply = answer(sub);
            rep.appendRow();
            rep.setInfoByParam("packet", Base64.getEncoder().encodeToString(subReply.toByteArray()));
        }
        rep.setIndex(0);
    }

    private static void putCode(TablePacket rep, Stock s) {
        rep.setInfoByParam("code", s.code);
        rep.setInfoByParam("code_type", String.valueOf(s.codeType()));
        rep.setInfoByParam("stock_name", s.name);
        rep.setInfoByParam("exchange_type", s.exchangeType);
    }

    // ------------------------------------------------------------------ helpers

    private static void titles(TablePacket rep, String[][] pairs) {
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
    }

    private static String first(TablePacket p, String... names) {
        for (String n : names) {
            String v = p.getInfoByParam(n);
            if (v != null && v.length() > 0) {
                return v;
            }
        }
        return null;
    }

    private static String def(String v, String d) {
        return v == null || v.trim().length() == 0 ? d : v.trim();
    }

    private static boolean inRange(String date, String from, String to) {
        return (from == null || from.length() == 0 || date.compareTo(from) >= 0)
                && (to == null || to.length() == 0 || date.compareTo(to) <= 0);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String price(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(millis));
    }

    private static Random random(String code, int salt) {
        return new Random(code.hashCode() * 31L + salt);
    }
}
