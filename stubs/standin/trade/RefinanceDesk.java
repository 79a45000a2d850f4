package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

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
 * Refinance (转融通) side of the trade stand-in, for the credit account of the session: the special
 * margin funds (740: the credit cash, what orders froze, the finance limit left) and securities (741:
 * the collateral holdings at the last price), and the convention (约定) entrusts and contracts the
 * account holds (today's entrusts 9018, contracts 9019, their history 9090 and 9091, by date). The
 * convention book starts empty: contracts come only from convention entries (约定式融资 9013: an
 * amount within the finance limit left, 9011, less the open conventions, for a term of days from
 * today, tomorrow (T+1) or the given start date, at the term's rate and a spread, 9003; 约定式融券 9014:
 * round lots of a stock within the short limit left, 9010, at the term's rate; today's, 9012). An
 * entry of today can be withdrawn (9017): it leaves the contracts and frees its limit. A contract's
 * balance is given back in part or whole (合约归还 9016); once settled it leaves the open contracts.
 * The loan (转融通出借) book: an entry (9051) lends shares the account holds and may use (9050) for
 * a term at the term's rate; it freezes them, can be withdrawn the same day (9055 list, 9052) and
 * stands as a contract (9056). An early return (9053) on a date within the contract's term ends
 * it then: the fee is the lent value times the rate for the days actually lent (at least one),
 * the shares are freed and the return is itself an entrust that can be withdrawn the same day.
 * A declaration (申报 9054) on a standing loan contract names the counterparty's (证金) contract
 * for up to the contract's amount; the contract then shows it. 9015 on an open convention contract,
 * up to its balance, is its refer (申报), for the contract's own term, or, with days, its exchange
 * (头寸转换) for that term from today; each is an entrust of today with a serial number.
 * {@link TradeBook#answer} hands these function ids here.
 */
class RefinanceDesk {

    static final int SPECIAL_FUNDS = 740;
    static final int SPECIAL_STOCKS = 741;
    static final int CONVENTION_ENTRUSTS = 9018;
    static final int CONVENTION_CONTRACTS = 9019;
    static final int CONVENTION_HISTORY_ENTRUSTS = 9090;
    static final int CONVENTION_HISTORY_CONTRACTS = 9091;
    static final int RATE = 9003;
    static final int CONVENTION_BALANCE = 9011;
    static final int CONVENTION_FINANCE = 9013;
    static final int CONVENTION_SHORT = 9014;
    static final int CONVENTION_SHORT_AMOUNT = 9010;
    static final int CONVENTION_SHORT_ENTRUSTS = 9012;
    static final int CONVENTION_WITHDRAW = 9017;
    static final int CONVENTION_RETURN = 9016;
    static final int CONVENTION_REFER = 9015;
    static final int LOAN_AMOUNT = 9050;
    static final int LOAN_ENTRUST = 9051;
    static final int LOAN_WITHDRAW = 9052;
    static final int LOAN_AHEAD_RETURN = 9053;
    static final int LOAN_REFER = 9054;
    static final int LOAN_WITHDRAWABLE = 9055;
    static final int LOAN_CONTRACTS = 9056;

    /** the year rate (%) of each term in days; a convention financing pays the spread on top */
    static final String[][] TERM_RATES = {{"3", "1.50"}, {"7", "1.80"}, {"14", "2.00"}, {"28", "2.50"}, {"182", "3.00"}};
    static final BigDecimal FINANCE_SPREAD = new BigDecimal("5.00");

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case SPECIAL_FUNDS:
            case SPECIAL_STOCKS:
            case CONVENTION_ENTRUSTS:
            case CONVENTION_CONTRACTS:
            case CONVENTION_HISTORY_ENTRUSTS:
            case CONVENTION_HISTORY_CONTRACTS:
            case RATE:
            case CONVENTION_BALANCE:
            case CONVENTION_FINANCE:
            case CONVENTION_SHORT:
            case CONVENTION_SHORT_AMOUNT:
            case CONVENTION_SHORT_ENTRUSTS:
            case CONVENTION_WITHDRAW:
            case CONVENTION_RETURN:
            case CONVENTION_REFER:
            case LOAN_AMOUNT:
            case LOAN_ENTRUST:
            case LOAN_WITHDRAW:
            case LOAN_AHEAD_RETURN:
            case LOAN_REFER:
            case LOAN_WITHDRAWABLE:
            case LOAN_CONTRACTS:
                return true;
            default:
                return false;
        }
    }

    static class Convention {
        String no, date, code, name;
        BigDecimal amount, rate;
        /** what the contract holds of the limit: the money financed, or the shares' value */
        BigDecimal value;
        String begin, end;
        boolean withdrawn;
        /** the contract an application (9015) is on */
        String of;
    }

    /** a loan entrust and the contract it stands as; an early return is an entrust on it */
    static class Loan {
        String no, date, code, name, exchangeType, status = "已报";
        long amount;
        int term;
        BigDecimal rate, value;
        String returnNo, returnDate, returnStatus;
        BigDecimal fee;
        String referNo, oppNo;
        long referAmount;
        TradeBook.Holding holding;
    }

    private final Map<String, List<Loan>> loans = new HashMap<String, List<Loan>>();
    /** entrust, contract and serial numbers (the screens take digits only) */
    private int nextNo = 70001;

    /** convention entrusts per fund account (a contract is an entrust that was accepted) */
    private final Map<String, List<Convention>> conventions = new HashMap<String, List<Convention>>();
    /** the refer and exchange applications (9015) per fund account */
    private final Map<String, List<Convention>> applications = new HashMap<String, List<Convention>>();

    void answer(TradeBook.Account base, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        TradeBook.Account a = base.credit;
        if (a == null) {
            throw new TradeBook.Refused("-20", "没有信用账户");
        }
        List<Convention> book = conventions.get(a.fundAccount);
        if (book == null) {
            conventions.put(a.fundAccount, book = new ArrayList<Convention>());
        }
        List<Convention> applied = applications.get(a.fundAccount);
        if (applied == null) {
            applications.put(a.fundAccount, applied = new ArrayList<Convention>());
        }
        List<Loan> lent = loans.get(a.fundAccount);
        if (lent == null) {
            loans.put(a.fundAccount, lent = new ArrayList<Loan>());
        }
        switch (req.getFunctionId()) {
            case RATE:
                BigDecimal rate = termRate(DeskRows.first(req, "compact_term", "days"));
                rep.appendRow();
                rep.setInfoByParam("rate", ("0".equals(req.getInfoByParam("convention_kind")) ? rate.add(FINANCE_SPREAD) : rate).toPlainString());
                return;
            case CONVENTION_BALANCE:
                rep.appendRow();
                rep.setInfoByParam("enable_balance", TradeBook.money(financeLeft(a, book)));
                return;
            case CONVENTION_FINANCE:
            case CONVENTION_SHORT:
                convention(a, book, req, rep, market);
                return;
            case CONVENTION_WITHDRAW:
                for (Convention c : book) {
                    if (c.no.equals(req.getInfoByParam("apply_id")) && c.date.equals(DeskRows.today()) && !c.withdrawn) {
                        c.withdrawn = true;
                        rep.appendRow();
                        rep.setInfoByParam("serial_no", c.no);
                        return;
                    }
                }
                throw new TradeBook.Refused("-77", "该委托不能撤单");
            case CONVENTION_RETURN:
                giveBack(book, req, rep);
                return;
            case CONVENTION_REFER:
                apply(book, applied, req, rep);
                return;
            case CONVENTION_SHORT_AMOUNT:
                TradeBook.Stock shorted = market.get(req.getInfoByParam("stock_code"));
                rep.appendRow();
                rep.setInfoByParam("enable_amount", String.valueOf(shorted == null ? 0 : shortable(a, book, market, shorted)));
                return;
            case LOAN_AMOUNT:
                TradeBook.Holding held = a.holdings.get(req.getInfoByParam("stock_code"));
                rep.appendRow();
                rep.setInfoByParam("enable_amount", String.valueOf(held == null ? 0 : held.amount - held.frozen));
                return;
            case LOAN_ENTRUST:
                lend(a, lent, req, rep, market);
                return;
            case LOAN_WITHDRAW:
                withdraw(lent, req.getInfoByParam("entrust_no"), rep);
                return;
            case LOAN_AHEAD_RETURN:
                aheadReturn(lent, req, rep);
                return;
            case LOAN_REFER:
                refer(lent, req, rep);
                return;
            case LOAN_WITHDRAWABLE:
            case LOAN_CONTRACTS:
                loanRows(lent, req, rep);
                return;
            case SPECIAL_FUNDS:
                rep.appendRow();
                rep.setInfoByParam("current_balance", TradeBook.money(a.cash));
                rep.setInfoByParam("enable_balance", TradeBook.money(a.cash.subtract(a.frozen)));
                rep.setInfoByParam("frozen_balance", TradeBook.money(a.frozen));
                rep.setInfoByParam("fin_enable_quota", TradeBook.money(a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen)));
                rep.setInfoByParam("fin_debit", TradeBook.money(a.financeDebt));
                DeskRows.titles(rep, new String[][]{{"current_balance", "资金余额"}, {"enable_balance", "可用资金"},
                        {"frozen_balance", "冻结资金"}, {"fin_enable_quota", "可用融资额度"}, {"fin_debit", "融资负债"}});
                break;
            case SPECIAL_STOCKS:
                for (TradeBook.Holding h : a.holdings.values()) {
                    TradeBook.Stock s = market.get(h.code);
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", h.code);
                    rep.setInfoByParam("stock_name", s == null ? h.code : s.name);
                    rep.setInfoByParam("current_amount", String.valueOf(h.amount));
                    rep.setInfoByParam("enable_amount", String.valueOf(h.amount - h.frozen));
                    rep.setInfoByParam("market_value", s == null ? "" : TradeBook.money(TradeBook.value(s, s.last, h.amount)));
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "证券代码"}, {"stock_name", "证券名称"},
                        {"current_amount", "持有数量"}, {"enable_amount", "可用数量"}, {"market_value", "市值"}});
                break;
            default:
                boolean history = req.getFunctionId() == CONVENTION_HISTORY_ENTRUSTS
                        || req.getFunctionId() == CONVENTION_HISTORY_CONTRACTS;
                String from = history ? DeskRows.date(req, "begin_date", "start_date") : DeskRows.today();
                String to = history ? DeskRows.date(req, "end_date") : DeskRows.today();
                boolean contracts = req.getFunctionId() == CONVENTION_CONTRACTS
                        || req.getFunctionId() == CONVENTION_HISTORY_CONTRACTS;
                boolean sharesOnly = req.getFunctionId() == CONVENTION_SHORT_ENTRUSTS;
                boolean open = contracts || "1".equals(req.getInfoByParam("query_type"));
                List<Convention> rows = new ArrayList<Convention>(book);
                if (!open && !sharesOnly) {
                    rows.addAll(applied);
                }
                for (Convention c : rows) {
                    if (sharesOnly && c.code.length() == 0 || open && c.withdrawn || !DeskRows.inRange(contracts && !history ? c.end : c.date, from, contracts && !history ? null : to)) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("entrust_no", c.no);
                    rep.setInfoByParam("stock_code", c.code);
                    rep.setInfoByParam("stock_name", c.name);
                    String amount = c.code.length() > 0 ? c.amount.toPlainString() : TradeBook.money(c.amount);
                    rep.setInfoByParam("entrust_amount", amount);
                    rep.setInfoByParam("year_rate", c.rate.toPlainString());
                    rep.setInfoByParam("entrust_date", c.date);
                    rep.setInfoByParam("compact_id", c.of == null ? c.no : c.of);
                    rep.setInfoByParam("cashcompact_id", c.no);
                    rep.setInfoByParam("precompact_id", c.no);
                    rep.setInfoByParam("refpreapply_id", c.no);
                    rep.setInfoByParam("entrust_status", c.withdrawn ? "已撤" : "已报");
                    rep.setInfoByParam("compact_balance", amount);
                    rep.setInfoByParam("begin_date", c.begin);
                    rep.setInfoByParam("end_date", c.end);
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "证券代码"}, {"stock_name", "证券名称"},
                        {"entrust_amount", "数量"}, {"year_rate", "费率"}, {"begin_date", "起始日期"}, {"end_date", "到期日期"},
                        {"entrust_date", "日期"}, {"entrust_no", "合约号"}, {"entrust_status", "状态"}});
                break;
        }
    }

    static BigDecimal termRate(String days) throws TradeBook.Refused {
        for (String[] r : TERM_RATES) {
            if (r[0].equals(days)) {
                return new BigDecimal(r[1]);
            }
        }
        throw new TradeBook.Refused("-71", "期限不正确");
    }

    /** the finance limit the credit account has left, less what open financing conventions hold */
    static BigDecimal financeLeft(TradeBook.Account a, List<Convention> book) {
        return held(a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen), book, false);
    }

    /** the limit less what the open conventions of the kind (financing, or shares with a code) hold */
    private static BigDecimal held(BigDecimal limit, List<Convention> book, boolean shares) {
        for (Convention c : book) {
            if (!c.withdrawn && c.end.compareTo(DeskRows.today()) >= 0 && shares == c.code.length() > 0) {
                limit = limit.subtract(c.value);
            }
        }
        return limit.max(BigDecimal.ZERO);
    }

    /** the round lots of the stock that the short limit left (less short debts and open conventions) buys */
    static long shortable(TradeBook.Account a, List<Convention> book, Map<String, TradeBook.Stock> market,
                          TradeBook.Stock s) {
        BigDecimal left = a.shortLimit;
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            TradeBook.Stock d = market.get(e.getKey());
            left = d == null ? left : left.subtract(TradeBook.value(d, d.last, e.getValue()));
        }
        left = held(left, book, true);
        return left.divide(s.last.multiply(BigDecimal.valueOf(s.lot)), 0, RoundingMode.DOWN).longValue() * s.lot;
    }

    /** yyyyMMdd plus days */
    static String addDays(String date, int days) throws TradeBook.Refused {
        Calendar c = Calendar.getInstance();
        c.setTime(parse(date));
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** the days from one yyyyMMdd date to another */
    static long daysBetween(String from, String to) throws TradeBook.Refused {
        return Math.round((parse(to).getTime() - parse(from).getTime()) / 86400000.0);
    }

    private static java.util.Date parse(String date) throws TradeBook.Refused {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            return f.parse(date == null ? "" : date.replace("-", ""));
        } catch (ParseException e) {
            throw new TradeBook.Refused("-72", "日期不正确");
        }
    }

    private static BigDecimal positive(String text) throws TradeBook.Refused {
        try {
            BigDecimal n = new BigDecimal(text == null ? "" : text.trim());
            if (n.signum() > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new TradeBook.Refused("-73", "委托数量不正确");
    }

    private static long count(String text) throws TradeBook.Refused {
        try {
            return positive(text).longValueExact();
        } catch (ArithmeticException e) {
            throw new TradeBook.Refused("-73", "委托数量不正确");
        }
    }

    /**
     * 约定式融资 (money) and 融券 (shares of a stock): within what the limit has left; T+0 starts
     * today, T+1 tomorrow, the mixed mode on its start date, within its end date
     */
    private void convention(TradeBook.Account a, List<Convention> book, TablePacket req, TablePacket rep,
                            Map<String, TradeBook.Stock> market) throws TradeBook.Refused {
        boolean shares = req.getFunctionId() == CONVENTION_SHORT;
        TradeBook.Stock s = shares ? market.get(req.getInfoByParam("stock_code")) : null;
        BigDecimal amount = shares ? BigDecimal.valueOf(count(req.getInfoByParam("entrust_amount")))
                : positive(req.getInfoByParam("entrust_balance"));
        if (shares && (s == null || amount.longValue() > shortable(a, book, market, s))) {
            throw new TradeBook.Refused("-74", "可融券数量不足");
        } else if (!shares && amount.compareTo(financeLeft(a, book)) > 0) {
            throw new TradeBook.Refused("-74", "可融资金额不足");
        }
        int days = Integer.parseInt(DeskRows.first(req, "days"));
        String type = DeskRows.first(req, "convention_type");
        String today = DeskRows.today();
        Convention c = new Convention();
        c.begin = "1".equals(type) ? addDays(today, 1) : "2".equals(type) ? DeskRows.date(req, "begin_date") : today;
        c.end = addDays(c.begin, days);
        if ("2".equals(type)) {
            String end = DeskRows.date(req, "end_date");
            if (end == null || c.begin.compareTo(today) < 0 || end.compareTo(c.begin) < 0 || end.compareTo(c.end) > 0) {
                throw new TradeBook.Refused("-75", "起止日期须在今天之后的约定期限内");
            }
            c.end = end;
        }
        c.no = String.valueOf(nextNo++);
        c.date = today;
        c.code = shares ? s.code : "";
        c.name = shares ? s.name : "约定融资";
        c.amount = amount;
        c.value = shares ? TradeBook.value(s, s.last, amount.longValue()) : amount;
        c.rate = shares ? termRate(String.valueOf(days)) : termRate(String.valueOf(days)).add(FINANCE_SPREAD);
        book.add(c);
        rep.appendRow();
        rep.setInfoByParam("serial_no", c.no);
    }

    /** 合约归还: part or all of an open contract's balance; the limit it held shrinks in step, a settled one ends today */
    private void giveBack(List<Convention> book, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Convention c = openContract(book, req.getInfoByParam("compact_id"));
        BigDecimal amount = balancePart(c, req, "归还数量超过合约余额");
        c.value = c.value.multiply(c.amount.subtract(amount)).divide(c.amount, 2, RoundingMode.HALF_UP);
        c.amount = c.amount.subtract(amount);
        if (c.amount.signum() == 0) {
            c.end = addDays(DeskRows.today(), -1);
        }
        rep.appendRow();
        rep.setInfoByParam("serial_no", String.valueOf(nextNo++));
    }

    /** an open contract (not withdrawn, not past its end) by number */
    private static Convention openContract(List<Convention> book, String no) throws TradeBook.Refused {
        for (Convention c : book) {
            if (c.no.equals(no) && !c.withdrawn && c.end.compareTo(DeskRows.today()) >= 0) {
                return c;
            }
        }
        throw new TradeBook.Refused("-80", "合约不存在");
    }

    /** the request's amount (whole shares for a securities contract), no more than the contract's balance */
    private static BigDecimal balancePart(Convention c, TablePacket req, String tooMuch) throws TradeBook.Refused {
        BigDecimal amount = c.code.length() > 0 ? BigDecimal.valueOf(count(req.getInfoByParam("entrust_amount")))
                : positive(req.getInfoByParam("entrust_amount"));
        if (amount.compareTo(c.amount) > 0) {
            throw new TradeBook.Refused("-81", tooMuch);
        }
        return amount;
    }

    /**
     * 9015 on an open contract for part or all of its balance: the refer keeps the contract's term;
     * the exchange (with days) runs for that term from today. Either is an entrust of today.
     */
    private void apply(List<Convention> book, List<Convention> applied, TablePacket req, TablePacket rep)
            throws TradeBook.Refused {
        Convention c = openContract(book, req.getInfoByParam("compact_id"));
        Convention e = new Convention();
        e.amount = balancePart(c, req, "申报数量超过合约余额");
        String days = DeskRows.first(req, "days");
        e.begin = days == null ? c.begin : DeskRows.today();
        e.end = days == null ? c.end : addDays(e.begin, Integer.parseInt(days));
        e.no = String.valueOf(nextNo++);
        e.of = c.no;
        e.date = DeskRows.today();
        e.code = c.code;
        e.name = c.name;
        e.rate = c.rate;
        applied.add(e);
        rep.appendRow();
        rep.setInfoByParam("serial_no", e.no);
    }

    /** 转融通出借: lends shares the account may use, for a term at its rate; they stay frozen */
    private void lend(TradeBook.Account a, List<Loan> lent, TablePacket req, TablePacket rep,
                      Map<String, TradeBook.Stock> market) throws TradeBook.Refused {
        String code = req.getInfoByParam("stock_code");
        TradeBook.Stock s = market.get(code);
        TradeBook.Holding h = a.holdings.get(code);
        long amount = count(req.getInfoByParam("entrust_amount"));
        if (s == null || h == null || amount > h.amount - h.frozen) {
            throw new TradeBook.Refused("-76", "可出借数量不足");
        }
        Loan l = new Loan();
        l.term = Integer.parseInt(DeskRows.first(req, "compact_term"));
        l.rate = termRate(String.valueOf(l.term));
        l.no = String.valueOf(nextNo++);
        l.date = DeskRows.today();
        l.code = code;
        l.name = s.name;
        l.exchangeType = s.exchangeType;
        l.amount = amount;
        l.value = TradeBook.value(s, s.last, amount);
        l.holding = h;
        h.frozen += amount;
        lent.add(l);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", l.no);
    }

    /** a same-day withdraw of a loan entrust (the contract ends) or of an early return (it stands again) */
    private void withdraw(List<Loan> lent, String no, TablePacket rep) throws TradeBook.Refused {
        for (Loan l : lent) {
            if (l.no.equals(no) && "已报".equals(l.status) && l.returnNo == null) {
                l.status = "已撤";
                l.holding.frozen -= l.amount;
            } else if (no != null && no.equals(l.returnNo) && "已报".equals(l.returnStatus)) {
                l.returnNo = null;
                l.returnDate = null;
                l.fee = null;
                l.holding.frozen += l.amount;
            } else {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", no);
            return;
        }
        throw new TradeBook.Refused("-77", "该委托不能撤单");
    }

    /** 申报 on a standing contract: up to its amount, against the counterparty's contract number */
    private void refer(List<Loan> lent, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Loan l = loan(lent, req.getInfoByParam("compact_id"));
        if (l == null) {
            throw new TradeBook.Refused("-80", "合约不存在");
        }
        long amount = count(req.getInfoByParam("compact_amount"));
        if (amount > l.amount) {
            throw new TradeBook.Refused("-82", "申报数量超过合约数量");
        }
        l.referNo = String.valueOf(nextNo++);
        l.referAmount = amount;
        l.oppNo = req.getInfoByParam("opp_no");
        rep.appendRow();
        rep.setInfoByParam("entrust_no", l.referNo);
    }

    /** early return on a date from the contract's day to its end: the fee for the days actually lent */
    private void aheadReturn(List<Loan> lent, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Loan l = loan(lent, req.getInfoByParam("compact_id"));
        if (l == null || !"已报".equals(l.status) || l.returnNo != null) {
            throw new TradeBook.Refused("-78", "没有可提前归还的合约");
        }
        String date = DeskRows.date(req, "return_date");
        String end = addDays(l.date, l.term);
        if (date == null || date.compareTo(l.date) < 0 || date.compareTo(end) >= 0) {
            throw new TradeBook.Refused("-79", "归还日期须在合约期限内（" + l.date + "至" + end + "之前）");
        }
        l.fee = earlyReturnFee(l.value, l.rate, daysBetween(l.date, date));
        l.returnDate = date;
        l.returnNo = String.valueOf(nextNo++);
        l.returnStatus = "已报";
        l.holding.frozen -= l.amount;
        rep.appendRow();
        rep.setInfoByParam("entrust_no", l.returnNo);
    }

    /** the lender's fee for the days lent, at least one, at the year rate over 360 days */
    static BigDecimal earlyReturnFee(BigDecimal value, BigDecimal rate, long days) {
        return value.multiply(rate).multiply(BigDecimal.valueOf(Math.max(1, days)))
                .divide(new BigDecimal("36000"), 2, RoundingMode.HALF_UP);
    }

    /** a loan contract that stands (was not withdrawn) */
    private static Loan loan(List<Loan> lent, String compactId) {
        for (Loan l : lent) {
            if (l.no.equals(compactId) && !"已撤".equals(l.status)) {
                return l;
            }
        }
        return null;
    }

    /** the withdrawable entrusts of today (loans and early returns), or the contracts (one when asked by id) */
    private void loanRows(List<Loan> lent, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        boolean withdrawable = req.getFunctionId() == LOAN_WITHDRAWABLE;
        String id = req.getInfoByParam("compact_id");
        if (!withdrawable && id != null && id.length() > 0 && loan(lent, id) == null) {
            throw new TradeBook.Refused("-80", "合约不存在");
        }
        for (Loan l : lent) {
            if (withdrawable) {
                if (l.date.equals(DeskRows.today()) && "已报".equals(l.status) && l.returnNo == null) {
                    loanRow(rep, l, l.no, "出借");
                }
                if (l.returnNo != null && "已报".equals(l.returnStatus)) {
                    loanRow(rep, l, l.returnNo, "提前归还");
                }
            } else if (!"已撤".equals(l.status) && (id == null || id.length() == 0 || id.equals(l.no))) {
                loanRow(rep, l, l.no, l.returnNo != null ? "提前归还" : l.referNo != null ? "申报" : "出借");
                rep.setInfoByParam("compact_id", l.no);
                rep.setInfoByParam("compact_date", l.date);
                rep.setInfoByParam("compact_amount", String.valueOf(l.amount));
                rep.setInfoByParam("compact_exchange_type", l.exchangeType);
                rep.setInfoByParam("entrust_exchange_type", l.exchangeType);
                rep.setInfoByParam("end_date", l.returnDate == null ? addDays(l.date, l.term) : l.returnDate);
                rep.setInfoByParam("compact_fee", TradeBook.money(l.fee == null
                        ? earlyReturnFee(l.value, l.rate, l.term) : l.fee));
                rep.setInfoByParam("opp_no", l.oppNo == null ? "" : l.oppNo);
                rep.setInfoByParam("refer_amount", l.referNo == null ? "" : String.valueOf(l.referAmount));
            }
        }
        DeskRows.titles(rep, withdrawable
                ? new String[][]{{"stock_name", "证券名称"}, {"business_name", "业务"}, {"entrust_amount", "数量"},
                {"compact_rate", "费率"}, {"compact_term", "期限"}, {"entrust_no", "委托号"}, {"stock_code", "证券代码"}}
                : new String[][]{{"stock_name", "证券名称"}, {"compact_amount", "数量"}, {"business_name", "状态"},
                {"end_date", "归还日期"}, {"compact_fee", "出借费用"}, {"compact_id", "合约号"}, {"compact_date", "合约日期"},
                {"opp_no", "对手方合约号"}, {"refer_amount", "申报数量"}});
    }

    private static void loanRow(TablePacket rep, Loan l, String no, String business) {
        rep.appendRow();
        rep.setInfoByParam("entrust_no", no);
        rep.setInfoByParam("allot_no", no);
        rep.setInfoByParam("stock_code", l.code);
        rep.setInfoByParam("stock_name", l.name);
        rep.setInfoByParam("business_name", business);
        rep.setInfoByParam("entrust_amount", String.valueOf(l.amount));
        rep.setInfoByParam("compact_rate", l.rate.toPlainString());
        rep.setInfoByParam("compact_term", String.valueOf(l.term));
    }
}
