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
 * Credit queries of the trade stand-in (subsystem 112), for the credit account of the session:
 * its credit contract (730: number, term, credit ratio and the finance and short limits it grants;
 * creditcontract.tsv), the contract's rates (729 and 28502: finance, short and penalty year rates
 * and their day rates), the limits used and left (28325: finance debt and what open finance buys
 * hold, short debts at the last price), and its finance and short contracts (合约): the debts
 * credit.tsv opens with, dated its finance start date, and one contract for each finance buy and
 * short sale dealt, numbered by its entrust. Repayments settle the oldest finance contracts first,
 * returned shares the oldest short contracts of the stock; a contract settled in full is finished.
 * 731 lists the open contracts; 28501 those of a query_type (0 open, 1 finished, empty all) opened
 * between begin_date and end_date when given. Each contract ends its term (days) after it opened.
 * {@link TradeBook#answer} hands these function ids here.
 */
final class CreditQueryDesk {

    static final int RATES = 729;
    static final int CREDIT_CONTRACT = 730;
    static final int OPEN_CONTRACTS = 731;
    static final int LIMITS = 28325;
    static final int CONTRACTS = 28501;
    static final int RATES_LIST = 28502;

    /** a credit contract of creditcontract.tsv, by fund account */
    private final Map<String, String[]> creditContracts = new HashMap<String, String[]>();
    /** the rows of credit.tsv, by fund account: the debts the credit account opens with */
    private final Map<String, String[]> openingDebts = new HashMap<String, String[]>();
    private final TradeBook book;

    /** A finance (type 0) or short (type 1) contract and what of it is still owed. */
    private static final class Contract {
        String id;
        String date;
        String type;
        TradeBook.Stock stock;
        String code;
        long amount;
        BigDecimal price;
        /** money borrowed (finance) or the shares' value at the sale price (short) */
        BigDecimal balance;
        BigDecimal leftBalance;
        long leftAmount;
    }

    CreditQueryDesk(TradeBook book, List<String[]> contracts, List<String[]> credit) {
        this.book = book;
        for (String[] r : contracts) {
            creditContracts.put(r[0], r);
        }
        for (String[] r : credit) {
            openingDebts.put(r[0], r);
        }
    }

    static boolean handles(TablePacket req) {
        if (req.getSubSystemNo() != TradeBook.MARGIN_SUB_SYSTEM) {
            return false;
        }
        switch (req.getFunctionId()) {
            case RATES:
            case CREDIT_CONTRACT:
            case OPEN_CONTRACTS:
            case LIMITS:
            case CONTRACTS:
            case RATES_LIST:
                return true;
            default:
                return false;
        }
    }

    void answer(TradeBook.Account base, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        TradeBook.Account a = base.credit;
        String[] contract = creditContracts.get(base.fundAccount);
        if (a == null || contract == null) {
            throw new TradeBook.Refused("-20", "没有信用账户");
        }
        switch (req.getFunctionId()) {
            case CREDIT_CONTRACT:
                creditContract(a, contract, rep);
                break;
            case RATES:
            case RATES_LIST:
                rates(contract, rep);
                break;
            case LIMITS:
                limits(a, rep);
                break;
            case OPEN_CONTRACTS:
                contracts(a, contract, "0", null, null, rep);
                break;
            default:
                contracts(a, contract, DeskRows.first(req, "query_type"), DeskRows.date(req, "begin_date"),
                        DeskRows.date(req, "end_date"), rep);
        }
    }

    private static void creditContract(TradeBook.Account a, String[] c, TablePacket rep) {
        rep.appendRow();
        rep.setInfoByParam("contract_no", c[1]);
        rep.setInfoByParam("begin_date", c[2]);
        rep.setInfoByParam("end_date", c[3]);
        rep.setInfoByParam("contract_status_name", DeskRows.today().compareTo(c[3]) <= 0 ? "有效" : "已到期");
        rep.setInfoByParam("credit_ratio", c[4]);
        rep.setInfoByParam("fin_max_quota", TradeBook.money(a.financeLimit));
        rep.setInfoByParam("slo_max_quota", TradeBook.money(a.shortLimit));
        rep.setInfoByParam("finance_limit", TradeBook.money(a.financeLimit));
        rep.setInfoByParam("short_limit", TradeBook.money(a.shortLimit));
        DeskRows.titles(rep, new String[][]{{"contract_no", "合同编号"}, {"contract_status_name", "合同状态"},
                {"fin_max_quota", "融资额度"}, {"slo_max_quota", "融券额度"}, {"begin_date", "开始日期"},
                {"end_date", "到期日期"}, {"credit_ratio", "授信系数"}});
    }

    private static void rates(String[] c, TablePacket rep) {
        String[][] rates = {{"0", "融资利率", c[5]}, {"1", "融券费率", c[6]}, {"2", "罚息利率", c[7]}};
        for (String[] r : rates) {
            BigDecimal year = new BigDecimal(r[2]);
            rep.appendRow();
            rep.setInfoByParam("rate_type", r[0]);
            rep.setInfoByParam("rate_type_name", r[1]);
            rep.setInfoByParam("year_rate", year.setScale(2, RoundingMode.HALF_UP).toPlainString());
            rep.setInfoByParam("day_rate", year.divide(new BigDecimal("360"), 4, RoundingMode.HALF_UP).toPlainString());
            rep.setInfoByParam("begin_date", c[2]);
        }
        DeskRows.titles(rep, new String[][]{{"rate_type_name", "利率类型"}, {"year_rate", "年利率(%)"},
                {"day_rate", "日利率(%)"}, {"begin_date", "生效日期"}});
    }

    private void limits(TradeBook.Account a, TablePacket rep) {
        BigDecimal financeUsed = a.financeDebt.add(a.financeFrozen);
        BigDecimal shortUsed = BigDecimal.ZERO;
        for (Map.Entry<String, Long> e : a.shortDebts.entrySet()) {
            TradeBook.Stock s = book.market.get(e.getKey());
            if (s != null) {
                shortUsed = shortUsed.add(TradeBook.value(s, s.last, e.getValue()));
            }
        }
        limit(rep, "0", "融资额度", a.financeLimit, financeUsed);
        limit(rep, "1", "融券额度", a.shortLimit, shortUsed);
        DeskRows.titles(rep, new String[][]{{"quota_type_name", "额度类型"}, {"max_quota", "授信额度"},
                {"used_quota", "已用额度"}, {"enable_quota", "可用额度"}});
    }

    private static void limit(TablePacket rep, String type, String name, BigDecimal max, BigDecimal used) {
        rep.appendRow();
        rep.setInfoByParam("quota_type", type);
        rep.setInfoByParam("quota_type_name", name);
        rep.setInfoByParam("max_quota", TradeBook.money(max));
        rep.setInfoByParam("used_quota", TradeBook.money(used));
        rep.setInfoByParam("enable_quota", TradeBook.money(max.subtract(used).max(BigDecimal.ZERO)));
    }

    private void contracts(TradeBook.Account a, String[] c, String status, String from, String to, TablePacket rep) {
        for (Contract k : contractsOf(a)) {
            boolean finished = k.leftBalance.signum() == 0 && k.leftAmount == 0;
            if ((status != null && !status.equals(finished ? "1" : "0")) || !DeskRows.inRange(k.date, from, to)) {
                continue;
            }
            boolean finance = "0".equals(k.type);
            rep.appendRow();
            rep.setInfoByParam("compact_id", k.id);
            rep.setInfoByParam("date", k.date);
            rep.setInfoByParam("init_date", k.date);
            rep.setInfoByParam("ret_end_date", plusDays(k.date, Integer.parseInt(c[8])));
            rep.setInfoByParam("compact_type", k.type);
            rep.setInfoByParam("compact_type_name", finance ? "融资" : "融券");
            rep.setInfoByParam("entrust_bs", finance ? "1" : "2");
            rep.setInfoByParam("stock_code", k.code);
            rep.setInfoByParam("stock_name", k.stock == null ? "" : k.stock.name);
            rep.setInfoByParam("business_amount", k.amount == 0 ? "" : String.valueOf(k.amount));
            rep.setInfoByParam("business_price", k.price == null ? "" : TradeBook.price(k.price));
            rep.setInfoByParam("compact_balance", TradeBook.money(k.balance));
            rep.setInfoByParam("real_compact_balance", TradeBook.money(k.leftBalance));
            rep.setInfoByParam("real_compact_amount", finance ? "" : String.valueOf(k.leftAmount));
            rep.setInfoByParam("year_rate", finance ? c[5] : c[6]);
            rep.setInfoByParam("compact_status", finished ? "1" : "0");
            rep.setInfoByParam("compact_status_name", finished ? "已了结" : "未了结");
        }
        DeskRows.titles(rep, new String[][]{{"stock_name", "证券名称"}, {"compact_type_name", "合约类型"},
                {"compact_balance", "合约金额"}, {"real_compact_balance", "未还金额"},
                {"business_amount", "合约数量"}, {"real_compact_amount", "未还数量"}, {"compact_id", "合约编号"},
                {"stock_code", "证券代码"}, {"init_date", "开仓日期"}, {"ret_end_date", "到期日期"},
                {"business_price", "成交价格"}, {"year_rate", "年利率(%)"}, {"compact_status_name", "合约状态"}});
    }

    /** The account's contracts, oldest first, each with what of it is still owed. */
    private List<Contract> contractsOf(TradeBook.Account a) {
        List<Contract> all = new ArrayList<Contract>();
        String[] opening = openingDebts.get(a.fundAccount);
        if (opening != null) {
            BigDecimal debt = new BigDecimal(opening[4]);
            if (debt.signum() > 0) {
                all.add(contract(all.size(), opening[5], "0", null, 0, null, debt));
            }
            for (String d : opening.length > 7 ? opening[7].split(";") : new String[0]) {
                String[] p = d.split(":");
                if (p.length == 3) {
                    long shares = Long.parseLong(p[1]);
                    BigDecimal price = new BigDecimal(p[2]);
                    all.add(contract(all.size(), opening[5], "1", p[0], shares, price, price.multiply(BigDecimal.valueOf(shares))));
                }
            }
        }
        for (TradeBook.Deal d : a.deals) {
            TradeBook.Order o = d.order;
            Contract k = null;
            if ("1".equals(o.bs) && "6".equals(o.creditType)) {
                BigDecimal turnover = TradeBook.value(o.stock, d.price, d.amount);
                k = contract(0, d.date, "0", o.stock.code, d.amount, d.price, turnover.add(TradeBook.fee(turnover)));
            } else if ("2".equals(o.bs) && "7".equals(o.creditType)) {
                k = contract(0, d.date, "1", o.stock.code, d.amount, d.price, TradeBook.value(o.stock, d.price, d.amount));
            }
            if (k != null) {
                k.id = o.entrustNo;
                all.add(k);
            }
        }
        // what was repaid or returned since settles the oldest contracts first
        BigDecimal repaid = BigDecimal.ZERO;
        Map<String, Long> returned = new HashMap<String, Long>();
        for (Contract k : all) {
            if ("0".equals(k.type)) {
                repaid = repaid.add(k.balance);
            } else {
                Long n = returned.get(k.code);
                returned.put(k.code, (n == null ? 0 : n) + k.amount);
            }
        }
        repaid = repaid.subtract(a.financeDebt).max(BigDecimal.ZERO);
        for (Map.Entry<String, Long> e : returned.entrySet()) {
            Long left = a.shortDebts.get(e.getKey());
            e.setValue(Math.max(0, e.getValue() - (left == null ? 0 : left)));
        }
        for (Contract k : all) {
            if ("0".equals(k.type)) {
                BigDecimal settled = repaid.min(k.balance);
                repaid = repaid.subtract(settled);
                k.leftBalance = k.balance.subtract(settled);
            } else {
                long settled = Math.min(returned.get(k.code), k.amount);
                returned.put(k.code, returned.get(k.code) - settled);
                k.leftAmount = k.amount - settled;
                k.leftBalance = k.price.multiply(BigDecimal.valueOf(k.leftAmount));
            }
        }
        return all;
    }

    private Contract contract(int index, String date, String type, String code, long amount, BigDecimal price,
            BigDecimal balance) {
        Contract k = new Contract();
        k.id = String.format("%04d", index + 1);
        k.date = date;
        k.type = type;
        k.code = code == null ? "" : code;
        k.stock = code == null ? null : book.market.get(code);
        k.amount = amount;
        k.price = price;
        k.balance = balance;
        return k;
    }

    /** yyyyMMdd plus a number of days */
    static String plusDays(String date, int days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(f.parse(date));
            cal.add(Calendar.DAY_OF_MONTH, days);
            return f.format(cal.getTime());
        } catch (ParseException e) {
            return "";
        }
    }
}
