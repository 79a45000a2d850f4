/*
 * Builds its contracts and starting cash from futures.tsv when constructed and keeps all futures
 * state in its own maps, apart from the TradeBook accounts, creating a FutAccount only on a fund
 * account's first call that reaches account(). Available cash is cash minus margin minus frozen.
 * An open order freezes its margin, and its fill moves that into margin at the deal price and
 * averages it into the position. A close order reserves units in closing; its fill releases margin
 * at the average price and books the price move into cash, while a cancel hands the frozen cash or
 * reserved units back.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Futures side of the trade stand-in: the contracts of futures.tsv beside this file (quoted like the
 * market's stocks, code type 0x4000) and per fund account a futures account with its cash, long and
 * short positions, orders and deals. An order opens or closes a position: buy-open and sell-open take
 * margin (price x multiplier x amount x margin rate) from the available cash; buy-close covers a short
 * position, sell-close sells out a long one, each no more than the position not already being closed,
 * releasing its margin and booking the profit. An order priced at or through the last price fills at
 * once at the last price, otherwise it waits and can be cancelled (1005). {@link TradeBook#answer}
 * hands these function ids here.
 */
class FuturesDesk {

    static final int CODES = 217;
    static final int ENTRUST = 1004;
    static final int CANCEL = 1005;
    static final int ACCOUNTS = 1500;
    static final int POSITIONS = 1503;
    static final int TODAY_ENTRUST = 1504;
    static final int HISTORY_ENTRUST = 1505;
    static final int TODAY_DEAL = 1506;
    static final int HISTORY_DEAL = 1507;
    static final int FUND = 1508;
    static final int CONTRACT = 1510;
    /** code type of a futures contract in the quotes */
    static final int FUTURES_CODE_TYPE = 0x4000;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case CODES:
                return "1".equals(req.getInfoByParam("query_type"));
            case ENTRUST:
            case CANCEL:
            case ACCOUNTS:
            case POSITIONS:
            case TODAY_ENTRUST:
            case HISTORY_ENTRUST:
            case TODAY_DEAL:
            case HISTORY_DEAL:
            case FUND:
            case CONTRACT:
                return true;
            default:
                return false;
        }
    }

    static class Contract {
        TradeBook.Stock quote;
        BigDecimal step, multiplier, marginRate;
    }

    static class Position {
        long amount, closing;
        BigDecimal avgPrice = BigDecimal.ZERO;
    }

    static class Order {
        String entrustNo, date, time, bs, direction, status = "2";
        Contract contract;
        BigDecimal price, dealPrice = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        long amount, dealt;
    }

    static class FutAccount {
        BigDecimal cash;
        BigDecimal margin = BigDecimal.ZERO;
        BigDecimal frozen = BigDecimal.ZERO;
        /** "code:1" long, "code:2" short */
        final Map<String, Position> positions = new LinkedHashMap<String, Position>();
        final List<Order> orders = new ArrayList<Order>();
    }

    private final Map<String, Contract> contracts = new LinkedHashMap<String, Contract>();
    private final Map<String, BigDecimal> startCash = new HashMap<String, BigDecimal>();
    private final Map<String, FutAccount> accounts = new HashMap<String, FutAccount>();
    private int nextEntrustNo = 50001;

    FuturesDesk() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/futures.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t", -1);
                    if ("account".equals(f[0])) {
                        startCash.put(f[1], new BigDecimal(f[2]));
                        continue;
                    }
                    Contract c = new Contract();
                    TradeBook.Stock s = new TradeBook.Stock();
                    s.code = f[1];
                    s.name = f[2];
                    s.exchangeType = f[3];
                    s.stockType = "F";
                    s.prevClose = new BigDecimal(f[4]);
                    s.last = new BigDecimal(f[5]);
                    s.open = s.prevClose;
                    s.high = s.last.max(s.prevClose);
                    s.low = s.last.min(s.prevClose);
                    s.volume = 120000;
                    s.amount = s.last.multiply(BigDecimal.valueOf(s.volume));
                    s.lot = 1;
                    c.quote = s;
                    c.step = new BigDecimal(f[6]);
                    c.multiplier = new BigDecimal(f[7]);
                    c.marginRate = new BigDecimal(f[8]);
                    contracts.put(s.code, c);
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("futures contracts not readable: " + e, e);
        }
    }

    /** The quote of a futures contract, or null when the code is no contract. */
    TradeBook.Stock quote(String code) {
        Contract c = code == null ? null : contracts.get(code);
        return c == null ? null : c.quote;
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case CODES:
                codes(req, rep);
                return;
            default:
                break;
        }
        FutAccount f = account(a);
        switch (req.getFunctionId()) {
            case ACCOUNTS:
                for (String ex : new String[]{"F1", "F2", "F3", "F4"}) {
                    rep.appendRow();
                    rep.setInfoByParam("exchange_type", ex);
                    rep.setInfoByParam("stock_account", tradingCode(a, ex));
                    rep.setInfoByParam("holder_status", "1");
                    rep.setInfoByParam("main_flag", "1");
                    rep.setInfoByParam("seat_no", "F" + a.branchNo);
                }
                rep.setIndex(0);
                break;
            case CONTRACT:
                contract(req, rep);
                break;
            case ENTRUST:
                entrust(a, f, req, rep);
                break;
            case CANCEL:
                cancel(f, req, rep);
                break;
            case POSITIONS:
                positions(f, rep);
                break;
            case FUND:
                fund(f, rep);
                break;
            case TODAY_ENTRUST:
                orders(f, rep, DeskRows.today(), DeskRows.today(), false);
                break;
            case HISTORY_ENTRUST:
                orders(f, rep, DeskRows.date(req, "begin_date", "start_date"), DeskRows.date(req, "end_date"), false);
                break;
            case TODAY_DEAL:
                orders(f, rep, DeskRows.today(), DeskRows.today(), true);
                break;
            case HISTORY_DEAL:
                orders(f, rep, DeskRows.date(req, "begin_date", "start_date"), DeskRows.date(req, "end_date"), true);
                break;
            default:
                break;
        }
    }

    private FutAccount account(TradeBook.Account a) throws TradeBook.Refused {
        FutAccount f = accounts.get(a.fundAccount);
        if (f == null) {
            BigDecimal cash = startCash.get(a.fundAccount);
            if (cash == null) {
                throw new TradeBook.Refused("-70", "没有期货账户");
            }
            f = new FutAccount();
            f.cash = cash;
            accounts.put(a.fundAccount, f);
        }
        return f;
    }

    private static String tradingCode(TradeBook.Account a, String exchangeType) {
        return exchangeType.substring(1) + a.fundAccount;
    }

    private void codes(TablePacket req, TablePacket rep) {
        String code = DeskRows.first(req, "stock_code", "code");
        for (Contract c : contracts.values()) {
            if (code != null && !c.quote.code.toUpperCase().startsWith(code.toUpperCase())) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", c.quote.code);
            rep.setInfoByParam("code", c.quote.code);
            rep.setInfoByParam("stock_name", c.quote.name);
            rep.setInfoByParam("code_type", String.valueOf(FUTURES_CODE_TYPE));
            rep.setInfoByParam("exchange_type", c.quote.exchangeType);
        }
        rep.setIndex(0);
    }

    private Contract contractOf(TablePacket req) throws TradeBook.Refused {
        Contract c = contracts.get(DeskRows.first(req, "contract_code", "stock_code"));
        if (c == null) {
            throw new TradeBook.Refused("-71", "合约不存在");
        }
        return c;
    }

    private void contract(TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = contractOf(req);
        rep.appendRow();
        rep.setInfoByParam("contract_code", c.quote.code);
        rep.setInfoByParam("contract_name", c.quote.name);
        rep.setInfoByParam("exchange_type", c.quote.exchangeType);
        rep.setInfoByParam("price_step", c.step.toPlainString());
        rep.setInfoByParam("amount_per_hand", c.multiplier.toPlainString());
        rep.setInfoByParam("bail_rate", c.marginRate.toPlainString());
        rep.setIndex(0);
    }

    /** Margin of an amount of a contract at a price. */
    static BigDecimal margin(Contract c, BigDecimal price, long amount) {
        return price.multiply(c.multiplier).multiply(BigDecimal.valueOf(amount)).multiply(c.marginRate)
                .setScale(2, RoundingMode.HALF_UP);
    }

    private void entrust(TradeBook.Account a, FutAccount f, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = contractOf(req);
        String bs = req.getInfoByParam("entrust_bs");
        String direction = DeskRows.first(req, "futures_direction");
        if (!"1".equals(bs) && !"2".equals(bs)) {
            throw new TradeBook.Refused("-72", "买卖方向不正确");
        }
        if (!"1".equals(direction) && !"2".equals(direction) && !"4".equals(direction)) {
            throw new TradeBook.Refused("-73", "开平方向不正确");
        }
        BigDecimal price;
        long amount;
        try {
            price = new BigDecimal(DeskRows.first(req, "entrust_price"));
            amount = Long.parseLong(DeskRows.first(req, "entrust_amount"));
        } catch (RuntimeException e) {
            throw new TradeBook.Refused("-74", "委托价格或数量不正确");
        }
        if (amount <= 0) {
            throw new TradeBook.Refused("-74", "委托数量须大于0");
        }
        if (price.remainder(c.step).signum() != 0) {
            throw new TradeBook.Refused("-75", "委托价格须为最小变动价位" + c.step.toPlainString() + "的整数倍");
        }
        if (price.compareTo(c.quote.upLimit()) > 0 || price.compareTo(c.quote.downLimit()) < 0) {
            throw new TradeBook.Refused("-76", "委托价格超出涨跌停范围");
        }
        Order o = new Order();
        o.contract = c;
        o.bs = bs;
        o.direction = direction;
        o.price = price;
        o.amount = amount;
        if ("1".equals(direction)) {
            BigDecimal need = margin(c, price, amount);
            if (need.compareTo(f.cash.subtract(f.margin).subtract(f.frozen)) > 0) {
                throw new TradeBook.Refused("-77", "可用资金不足");
            }
            o.frozen = need;
            f.frozen = f.frozen.add(need);
        } else {
            Position p = f.positions.get(closedSide(c, bs));
            if (p == null || p.amount - p.closing < amount) {
                throw new TradeBook.Refused("-78", "可平仓数量不足");
            }
            p.closing += amount;
        }
        o.entrustNo = String.valueOf(nextEntrustNo++);
        o.date = DeskRows.today();
        o.time = DeskRows.now("HHmmss");
        f.orders.add(o);
        boolean fills = "1".equals(bs) ? price.compareTo(c.quote.last) >= 0 : price.compareTo(c.quote.last) <= 0;
        if (fills) {
            fill(f, o, c.quote.last);
        }
        rep.appendRow();
        rep.setInfoByParam("entrust_no", o.entrustNo);
        rep.setInfoByParam("entrust_status", o.status);
        rep.setIndex(0);
    }

    /** The position a close order reduces: a buy closes the short side, a sell the long side. */
    static String closedSide(Contract c, String bs) {
        return c.quote.code + ("1".equals(bs) ? ":2" : ":1");
    }

    /** The position an open order adds to: a buy opens long, a sell opens short. */
    static String openedSide(Contract c, String bs) {
        return c.quote.code + ("1".equals(bs) ? ":1" : ":2");
    }

    private static void fill(FutAccount f, Order o, BigDecimal dealPrice) {
        Contract c = o.contract;
        o.dealt = o.amount;
        o.dealPrice = dealPrice;
        o.status = "8";
        if ("1".equals(o.direction)) {
            f.frozen = f.frozen.subtract(o.frozen);
            f.margin = f.margin.add(margin(c, dealPrice, o.amount));
            Position p = f.positions.get(openedSide(c, o.bs));
            if (p == null) {
                p = new Position();
                f.positions.put(openedSide(c, o.bs), p);
            }
            BigDecimal total = p.avgPrice.multiply(BigDecimal.valueOf(p.amount))
                    .add(dealPrice.multiply(BigDecimal.valueOf(o.amount)));
            p.amount += o.amount;
            p.avgPrice = total.divide(BigDecimal.valueOf(p.amount), 4, RoundingMode.HALF_UP);
        } else {
            String side = closedSide(c, o.bs);
            Position p = f.positions.get(side);
            // the margin the closed part held, at its opening price
            f.margin = f.margin.subtract(margin(c, p.avgPrice, o.amount)).max(BigDecimal.ZERO);
            BigDecimal move = dealPrice.subtract(p.avgPrice).multiply(c.multiplier).multiply(BigDecimal.valueOf(o.amount));
            f.cash = f.cash.add(side.endsWith(":1") ? move : move.negate());
            p.amount -= o.amount;
            p.closing -= o.amount;
            if (p.amount == 0) {
                f.positions.remove(side);
            }
        }
    }

    private static void cancel(FutAccount f, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String no = DeskRows.first(req, "entrust_no");
        for (Order o : f.orders) {
            if (o.entrustNo.equals(no)) {
                if (!"2".equals(o.status)) {
                    throw new TradeBook.Refused("-79", "该委托不能撤单");
                }
                o.status = "6";
                if ("1".equals(o.direction)) {
                    f.frozen = f.frozen.subtract(o.frozen);
                } else {
                    f.positions.get(closedSide(o.contract, o.bs)).closing -= o.amount;
                }
                rep.appendRow();
                rep.setInfoByParam("entrust_no", o.entrustNo);
                rep.setIndex(0);
                return;
            }
        }
        throw new TradeBook.Refused("-79", "委托不存在");
    }

    private void positions(FutAccount f, TablePacket rep) {
        for (Map.Entry<String, Position> e : f.positions.entrySet()) {
            Contract c = contracts.get(e.getKey().substring(0, e.getKey().indexOf(':')));
            boolean lng = e.getKey().endsWith(":1");
            Position p = e.getValue();
            rep.appendRow();
            rep.setInfoByParam("contract_code", c.quote.code);
            rep.setInfoByParam("contract_name", c.quote.name);
            rep.setInfoByParam("entrust_bs", lng ? "1" : "2");
            rep.setInfoByParam("bs_name", lng ? "多头" : "空头");
            rep.setInfoByParam("current_amount", String.valueOf(p.amount));
            rep.setInfoByParam("enable_amount", String.valueOf(p.amount - p.closing));
            rep.setInfoByParam("average_price", p.avgPrice.setScale(2, RoundingMode.HALF_UP).toPlainString());
            rep.setInfoByParam("float_profit", TradeBook.money(floatProfit(c, p, lng)));
            rep.setInfoByParam("income_balance", TradeBook.money(floatProfit(c, p, lng)));
            rep.setInfoByParam("exchange_type", c.quote.exchangeType);
        }
        DeskRows.titles(rep, new String[][]{{"contract_code", "合约代码"}, {"contract_name", "合约名称"},
                {"bs_name", "多空"}, {"current_amount", "持仓"}, {"enable_amount", "可平"},
                {"average_price", "开仓均价"}, {"float_profit", "浮动盈亏"}});
    }

    private static BigDecimal floatProfit(Contract c, Position p, boolean lng) {
        BigDecimal move = c.quote.last.subtract(p.avgPrice).multiply(c.multiplier).multiply(BigDecimal.valueOf(p.amount));
        return lng ? move : move.negate();
    }

    private void fund(FutAccount f, TablePacket rep) {
        BigDecimal floating = BigDecimal.ZERO;
        for (Map.Entry<String, Position> e : f.positions.entrySet()) {
            Contract c = contracts.get(e.getKey().substring(0, e.getKey().indexOf(':')));
            floating = floating.add(floatProfit(c, e.getValue(), e.getKey().endsWith(":1")));
        }
        BigDecimal equity = f.cash.add(floating);
        rep.appendRow();
        rep.setInfoByParam("current_balance", TradeBook.money(f.cash));
        rep.setInfoByParam("enable_balance", TradeBook.money(f.cash.subtract(f.margin).subtract(f.frozen)));
        rep.setInfoByParam("margin_balance", TradeBook.money(f.margin));
        rep.setInfoByParam("frozen_balance", TradeBook.money(f.frozen));
        rep.setInfoByParam("float_profit", TradeBook.money(floating));
        rep.setInfoByParam("risk_degree", equity.signum() <= 0 ? "0.00%"
                : f.margin.multiply(new BigDecimal("100")).divide(equity, 2, RoundingMode.HALF_UP).toPlainString() + "%");
        DeskRows.titles(rep, new String[][]{{"current_balance", "客户权益"}, {"enable_balance", "可用资金"},
                {"margin_balance", "占用保证金"}, {"frozen_balance", "冻结资金"}, {"float_profit", "浮动盈亏"},
                {"risk_degree", "风险度"}});
    }

    private static void orders(FutAccount f, TablePacket rep, String from, String to, boolean dealsOnly) {
        for (Order o : f.orders) {
            if (!DeskRows.inRange(o.date, from, to) || (dealsOnly && o.dealt == 0)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("contract_code", o.contract.quote.code);
            rep.setInfoByParam("contract_name", o.contract.quote.name);
            rep.setInfoByParam("entrust_bs", o.bs);
            rep.setInfoByParam("bs_name", ("1".equals(o.bs) ? "买入" : "卖出") + ("1".equals(o.direction) ? "开仓" : "平仓"));
            rep.setInfoByParam("futures_direction", o.direction);
            rep.setInfoByParam("entrust_price", o.price.toPlainString());
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("business_amount", String.valueOf(o.dealt));
            rep.setInfoByParam("business_price", o.dealPrice.toPlainString());
            rep.setInfoByParam("entrust_status", o.status);
            rep.setInfoByParam("status_name", "8".equals(o.status) ? "已成" : "6".equals(o.status) ? "已撤" : "已报");
            rep.setInfoByParam("entrust_date", o.date);
            rep.setInfoByParam("entrust_time", o.time);
        }
        if (dealsOnly) {
            DeskRows.titles(rep, new String[][]{{"contract_code", "合约代码"}, {"contract_name", "合约名称"},
                    {"bs_name", "买卖开平"}, {"business_price", "成交价"}, {"business_amount", "成交量"},
                    {"entrust_date", "日期"}, {"entrust_no", "委托号"}});
        } else {
            DeskRows.titles(rep, new String[][]{{"contract_code", "合约代码"}, {"contract_name", "合约名称"},
                    {"bs_name", "买卖开平"}, {"entrust_price", "委托价"}, {"entrust_amount", "委托量"},
                    {"status_name", "状态"}, {"entrust_no", "委托号"}, {"entrust_date", "日期"}});
        }
    }
}
