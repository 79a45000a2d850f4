package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

/**
 * The older margin screens' queries of the trade stand-in (subsystem 112), computed from the credit
 * account of {@link TradeBook}: the credit client's information (415), the finance objects with what
 * the finance room buys of each (721), every short object with the customer's short debt of it (722
 * without a stock code; with one TradeBook answers it), the shares of each short object allotted to
 * the customer by its short room, borrowed and left (727), the collateral transfer entrusts of
 * {@link CollateralTransfers} (713, today's revocable by 719, which moves the shares back) and the
 * debt changes (728: financing buys, repayments by sale or cash, short sales, buys and returns of
 * borrowed shares, kept in {@link TradeBook.Account#debtFlow} as they happen). A request's
 * en_business_flag keeps the changes of those flags; the app names 31014 (cash repayment), the
 * other kinds carry this desk's own numbers.
 */
final class OldMarginDesk {

    static final int CLIENT_INFO = 415;
    static final int TRANSFER_ENTRUSTS = 713;
    static final int TRANSFER_CANCEL = 719;
    static final int FINANCE_STOCKS = 721;
    static final int CREDIT_STOCKS = 722;
    static final int CLIENT_CREDIT_STOCKS = 727;
    static final int DEBT_FLOW = 728;

    static final String FINANCE_BUY = "31001";
    static final String SELL_REPAY = "31002";
    static final String CASH_REPAY = "31014";
    static final String SHORT_SELL = "31021";
    static final String BUY_RETURN = "31022";
    static final String STOCK_RETURN = "31023";

    /** A collateral transfer entrust (712): direction 1 normal -> credit, 2 back; status 2 reported, 6 revoked. */
    static class Transfer {
        String entrustNo, date, time, code, direction, status = "2";
        TradeBook.Account base;
        long amount;
    }

    private OldMarginDesk() {
    }

    static boolean handles(TablePacket req) {
        if (req.getSubSystemNo() != TradeBook.MARGIN_SUB_SYSTEM) {
            return false;
        }
        switch (req.getFunctionId()) {
            case CLIENT_INFO:
            case TRANSFER_ENTRUSTS:
            case TRANSFER_CANCEL:
            case FINANCE_STOCKS:
            case CLIENT_CREDIT_STOCKS:
            case DEBT_FLOW:
                return true;
            case CREDIT_STOCKS:
                return DeskRows.first(req, "stock_code") == null;
            default:
                return false;
        }
    }

    /** Records a collateral transfer entrust of the customer whose normal account is base. */
    static Transfer transfer(TradeBook.Account base, String code, long amount, String direction, String entrustNo) {
        Transfer t = new Transfer();
        t.base = base;
        t.code = code;
        t.amount = amount;
        t.direction = "2".equals(direction) ? "2" : "1";
        t.entrustNo = entrustNo;
        t.date = DeskRows.today();
        t.time = DeskRows.now("HHmmss");
        return t;
    }

    /** Records a change of a credit account's debts: money for the financing side, shares for the short side. */
    static void flow(TradeBook.Account a, String flag, String code, BigDecimal money, long shares) {
        Long left = a.shortDebts.get(code);
        a.debtFlow.add(new String[]{DeskRows.today(), DeskRows.now("HHmmss"), flag, code,
                money == null ? "" : TradeBook.money(money), money == null ? String.valueOf(shares) : "",
                money == null ? String.valueOf(left == null ? 0 : left) : TradeBook.money(a.financeDebt)});
    }

    static void answer(TradeBook book, TradeBook.Account base, CollateralTransfers collateral, TablePacket req,
            TablePacket rep) throws TradeBook.Refused {
        if (base.credit == null) {
            throw new TradeBook.Refused("-20", "没有信用账户");
        }
        TradeBook.Account a = base.credit;
        switch (req.getFunctionId()) {
            case CLIENT_INFO:
                rep.appendRow();
                rep.setInfoByParam("client_id", a.clientId);
                rep.setInfoByParam("client_name", a.clientName);
                rep.setInfoByParam("fund_account", a.fundAccount);
                rep.setInfoByParam("branch_no", a.branchNo);
                // the stand-in's customers are all persons
                rep.setInfoByParam("organ_prop", "0");
                rep.setInfoByParam("fin_max_quota", TradeBook.money(a.financeLimit));
                rep.setInfoByParam("slo_max_quota", TradeBook.money(a.shortLimit));
                rep.setIndex(0);
                break;
            case FINANCE_STOCKS:
                financeStocks(book, a, rep);
                break;
            case CREDIT_STOCKS:
                creditStocks(book, a, rep);
                break;
            case CLIENT_CREDIT_STOCKS:
                allotted(book, a, req, rep);
                break;
            case TRANSFER_ENTRUSTS:
                transfers(book, base, collateral.entrusts, req, rep);
                break;
            case TRANSFER_CANCEL:
                cancel(book, base, collateral.entrusts, req, rep);
                break;
            default:
                debtFlow(book, a, req, rep);
                break;
        }
    }

    /** The listed securities, as MarginObjectDesk lists the margin objects. */
    private static boolean listed(TradeBook.Stock s) {
        return "1".equals(s.exchangeType) || "2".equals(s.exchangeType);
    }

    private static void stockRow(TablePacket rep, TradeBook.Stock s) {
        rep.appendRow();
        rep.setInfoByParam("stock_code", s.code);
        rep.setInfoByParam("stock_name", s.name);
        rep.setInfoByParam("exchange_type", s.exchangeType);
        rep.setInfoByParam("last_price", TradeBook.price(s.last));
    }

    private static void financeStocks(TradeBook book, TradeBook.Account a, TablePacket rep) {
        BigDecimal room = a.financeLimit.subtract(a.financeDebt).subtract(a.financeFrozen);
        for (TradeBook.Stock s : book.market.values()) {
            if (!listed(s)) {
                continue;
            }
            TradeBook.Holding h = a.holdings.get(s.code);
            stockRow(rep, s);
            rep.setInfoByParam("fin_ratio", MarginObjectDesk.ratio(s));
            rep.setInfoByParam("enable_amount", String.valueOf(TradeBook.maxAffordable(s, s.last, room)));
            rep.setInfoByParam("current_amount", String.valueOf(h == null ? 0 : h.amount));
        }
        DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
                {"fin_ratio", "融资保证金比例"}, {"enable_amount", "可融资买入数量"}, {"current_amount", "持仓数量"},
                {"last_price", "最新价"}});
    }

    private static void creditStocks(TradeBook book, TradeBook.Account a, TablePacket rep) {
        for (TradeBook.Stock s : book.market.values()) {
            if (!listed(s)) {
                continue;
            }
            Long debt = a.shortDebts.get(s.code);
            stockRow(rep, s);
            rep.setInfoByParam("slo_ratio", MarginObjectDesk.ratio(s));
            rep.setInfoByParam("debit_amount", String.valueOf(debt == null ? 0 : debt));
            rep.setInfoByParam("real_compact_amount", String.valueOf(debt == null ? 0 : debt));
        }
        DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
                {"slo_ratio", "融券保证金比例"}, {"debit_amount", "融券负债数量"}, {"last_price", "最新价"}});
    }

    /** 727: of each short object, the shares the short room allots (borrowed and still to borrow). */
    private static void allotted(TradeBook book, TradeBook.Account a, TablePacket req, TablePacket rep) {
        BigDecimal used = BigDecimal.ZERO;
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            TradeBook.Stock s = book.market.get(e.getKey());
            if (s != null) {
                used = used.add(TradeBook.value(s, s.last, e.getValue()));
            }
        }
        BigDecimal room = a.shortLimit.subtract(used);
        int from = position(req);
        int limit = limit(req);
        int i = 0;
        for (TradeBook.Stock s : book.market.values()) {
            if (!listed(s)) {
                continue;
            }
            Long debt = a.shortDebts.get(s.code);
            long borrowed = debt == null ? 0 : debt;
            long left = room.signum() <= 0 ? 0
                    : room.divide(TradeBook.value(s, s.last, s.lot), 0, RoundingMode.DOWN).longValue() * s.lot;
            if (borrowed + left == 0 || i++ < from || rep.getRowCount() >= limit) {
                continue;
            }
            stockRow(rep, s);
            rep.setInfoByParam("position_str", String.valueOf(i));
            rep.setInfoByParam("slo_ratio", MarginObjectDesk.ratio(s));
            rep.setInfoByParam("allot_amount", String.valueOf(borrowed + left));
            rep.setInfoByParam("debit_amount", String.valueOf(borrowed));
            rep.setInfoByParam("enable_amount", String.valueOf(left));
        }
        DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"stock_code", "证券代码"},
                {"allot_amount", "获配数量"}, {"debit_amount", "已融数量"}, {"enable_amount", "可融数量"},
                {"slo_ratio", "融券保证金比例"}});
    }

    private static void transfers(TradeBook book, TradeBook.Account base, List<Transfer> entrusts, TablePacket req,
            TablePacket rep) {
        String from = DeskRows.date(req, "begin_date", "start_date");
        String to = DeskRows.date(req, "end_date");
        for (int i = entrusts.size() - 1; i >= 0; i--) {
            Transfer t = entrusts.get(i);
            if (t.base != base || !DeskRows.inRange(t.date, from, to)) {
                continue;
            }
            TradeBook.Stock s = book.market.get(t.code);
            rep.appendRow();
            rep.setInfoByParam("date", t.date);
            rep.setInfoByParam("entrust_time", t.time);
            rep.setInfoByParam("entrust_no", t.entrustNo);
            rep.setInfoByParam("stock_code", t.code);
            rep.setInfoByParam("stock_name", s == null ? "" : s.name);
            rep.setInfoByParam("exchange_type", s == null ? "" : s.exchangeType);
            rep.setInfoByParam("stock_account", base.credit.stockAccount(s == null ? "1" : s.exchangeType));
            rep.setInfoByParam("entrust_amount", String.valueOf(t.amount));
            rep.setInfoByParam("business_name", "1".equals(t.direction) ? "担保品转入" : "担保品转出");
            rep.setInfoByParam("entrust_status", t.status);
            rep.setInfoByParam("status_name", "2".equals(t.status) ? "已报" : "已撤");
            rep.setInfoByParam("cancel_flag", "2".equals(t.status) && t.date.equals(DeskRows.today()) ? "1" : "0");
        }
        DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"business_name", "业务名称"},
                {"entrust_amount", "划转数量"}, {"status_name", "状态"}, {"entrust_no", "委托编号"},
                {"entrust_time", "委托时间"}});
    }

    /** 719: revokes today's transfer entrust; its shares go back to the side they came from. */
    private static void cancel(TradeBook book, TradeBook.Account base, List<Transfer> entrusts, TablePacket req,
            TablePacket rep) throws TradeBook.Refused {
        String no = DeskRows.first(req, "entrust_no");
        for (Transfer t : entrusts) {
            if (t.base == base && t.entrustNo.equals(no)) {
                if (!"2".equals(t.status) || !t.date.equals(DeskRows.today())) {
                    throw new TradeBook.Refused("-66", "该委托不能撤单");
                }
                TradeBook.Account from = "1".equals(t.direction) ? base.credit : base;
                TradeBook.Account to = "1".equals(t.direction) ? base : base.credit;
                CollateralTransfers.move(CollateralTransfers.enable(from, book.market.get(t.code), t.amount), from, to,
                        t.amount);
                t.status = "6";
                rep.appendRow();
                rep.setInfoByParam("entrust_no", t.entrustNo);
                rep.setIndex(0);
                return;
            }
        }
        throw new TradeBook.Refused("-11", "委托不存在: " + no);
    }

    private static void debtFlow(TradeBook book, TradeBook.Account a, TablePacket req, TablePacket rep) {
        String flags = DeskRows.first(req, "en_business_flag");
        String from = DeskRows.date(req, "begin_date", "start_date");
        String to = DeskRows.date(req, "end_date");
        for (int i = a.debtFlow.size() - 1; i >= 0; i--) {
            String[] f = a.debtFlow.get(i);
            if (flags != null && !("," + flags + ",").contains("," + f[2] + ",") || !DeskRows.inRange(f[0], from, to)) {
                continue;
            }
            TradeBook.Stock s = book.market.get(f[3]);
            rep.appendRow();
            rep.setInfoByParam("init_date", f[0]);
            rep.setInfoByParam("occur_time", f[1]);
            rep.setInfoByParam("business_flag", f[2]);
            rep.setInfoByParam("business_name", flowName(f[2]));
            rep.setInfoByParam("stock_code", f[3]);
            rep.setInfoByParam("stock_name", s == null ? "" : s.name);
            rep.setInfoByParam("occur_balance", f[4]);
            rep.setInfoByParam("occur_amount", f[5]);
            rep.setInfoByParam("post_debt", f[6]);
        }
        DeskRows.titles(rep, new String[][]{{"business_name", "业务名称"}, {"stock_name", "证券名称"},
                {"occur_balance", "发生金额"}, {"occur_amount", "发生数量"}, {"post_debt", "负债余额"},
                {"occur_time", "发生时间"}});
    }

    private static String flowName(String flag) {
        switch (flag) {
            case FINANCE_BUY:
                return "融资买入";
            case SELL_REPAY:
                return "卖券还款";
            case CASH_REPAY:
                return "直接还款";
            case SHORT_SELL:
                return "融券卖出";
            case BUY_RETURN:
                return "买券还券";
            default:
                return "直接还券";
        }
    }

    /** The row after which a paged request continues (position_str of the last row it has), 0 from the start. */
    static int position(TablePacket req) {
        try {
            return Integer.parseInt(DeskRows.first(req, "position_str"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static int limit(TablePacket req) {
        try {
            return Integer.parseInt(DeskRows.first(req, "request_num"));
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }
}
