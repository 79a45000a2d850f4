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
 * Stock pledge repurchase (股票质押回购) side of the trade stand-in: per fund account the pledge
 * contracts of stockrepo.tsv beside this file (dates counted from today). The contract query (7786)
 * lists them, the calendar (7787) what each costs at its buy-back date, the summary (28540) their
 * capital and interest; an extension trial (7792) prices a new buy-back date, the extension (7791) moves it;
 * the history (7795) lists each contract's opening and each extension by date.
 * An extension needs a date after the current buy-back date and no more than MAX_TERM days after
 * the contract's start; it costs the interest of the added days: balance * rate% * days / 365.
 * {@link TradeBook#answer} hands these function ids here.
 */
class StockRepurchaseDesk {

    static final int CONTRACTS = 7786;
    static final int CALENDAR = 7787;
    static final int SUMMARY = 28540;
    static final int EXTEND = 7791;
    static final int EXTEND_TRIAL = 7792;
    static final int HISTORY = 7795;
    /** longest term of a pledge contract, extensions included, in days */
    static final int MAX_TERM = 1095;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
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

    private final Map<String, List<Contract>> contracts = new HashMap<String, List<Contract>>();
    private final Map<String, List<Entry>> history = new HashMap<String, List<Entry>>();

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
        } catch (IOException e) {
            throw new IllegalStateException("stock repurchase contracts not readable: " + e, e);
        }
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case CONTRACTS:
                String id = DeskRows.first(req, "contract_id");
                // business type 2 asks for the finished contracts: none here finishes before its date
                for (Contract c : "2".equals(req.getInfoByParam("business_type")) ? new ArrayList<Contract>()
                        : list(contracts, a.fundAccount)) {
                    if (id == null || id.equals(c.id)) {
                        row(rep, c);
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
                rep.setInfoByParam("total_interest", TradeBook.money(due));
                // interest is settled at the buy-back, and no contract here has been bought back
                rep.setInfoByParam("settled_interest", TradeBook.money(BigDecimal.ZERO));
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
                String from = DeskRows.date(req, "start_date");
                String to = DeskRows.date(req, "end_date");
                for (Entry e : list(history, a.fundAccount)) {
                    if (DeskRows.inRange(e.date, from, to)) {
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
