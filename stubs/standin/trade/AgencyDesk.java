package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The quoted repurchase agency (报价回购代理) side of the trade stand-in, per fund account of the session:
 * 泉银通's transfer plans (list 9607, sign-up 9873, change 9874, cancel 9875; a plan reserves an amount
 * moved in from one of the account's banks between two dates), 泉购通's registrations of the Shenzhen
 * quoted repurchase products (sign-up 255, cancel 256, change 257, list 258; an account registers one product,
 * as the pages' one business flag P for it says, and the cancel names only the account), and the account's business
 * flags the pages set (225) and clear (226) after them by account_data_char. The books start from
 * agency.tsv beside this file. {@link TradeBook#answer} hands these function ids here.
 */
class AgencyDesk {

    static final int PLANS = 9607;
    static final int PLAN_ADD = 9873;
    static final int PLAN_CHANGE = 9874;
    static final int PLAN_CANCEL = 9875;
    static final int REGISTER = 255;
    static final int UNREGISTER = 256;
    static final int REGISTER_CHANGE = 257;
    static final int REGISTRATIONS = 258;
    static final int FLAG_SET = 225;
    static final int FLAG_CLEAR = 226;

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        if (f == FLAG_SET || f == FLAG_CLEAR) {
            return req.getInfoByParam("account_data_char") != null;
        }
        return f == PLANS || f == PLAN_ADD || f == PLAN_CHANGE || f == PLAN_CANCEL
                || f == REGISTER || f == UNREGISTER || f == REGISTER_CHANGE || f == REGISTRATIONS;
    }

    static class Plan {
        String serialNo, date, bankNo, begin, end, status = "0";
        BigDecimal amount;
    }

    static class Registration {
        String serialNo, date, code, stockAccount, exchangeType, status = "0";
        BigDecimal reserve;
    }

    private final Map<String, List<Plan>> plans = new HashMap<String, List<Plan>>();
    private final Map<String, List<Registration>> registrations = new HashMap<String, List<Registration>>();
    private final Map<String, Set<String>> flags = new HashMap<String, Set<String>>();
    private int nextSerial = 6001;

    AgencyDesk() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/agency.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    String[] f = line.split("\t", -1);
                    if ("plan".equals(f[0])) {
                        Plan p = new Plan();
                        p.serialNo = String.valueOf(nextSerial++);
                        p.date = f[2];
                        p.bankNo = f[3];
                        p.amount = new BigDecimal(f[4]);
                        p.begin = f[5];
                        p.end = f[6];
                        p.status = f[7];
                        list(plans, f[1]).add(p);
                    } else if ("reg".equals(f[0])) {
                        Registration g = new Registration();
                        g.serialNo = String.valueOf(nextSerial++);
                        g.date = f[2];
                        g.code = f[3];
                        g.stockAccount = f[4];
                        g.exchangeType = "2";
                        g.reserve = new BigDecimal(f[5]);
                        g.status = f[6];
                        list(registrations, f[1]).add(g);
                    }
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("agency book not readable: " + e, e);
        }
    }

    private static <T> List<T> list(Map<String, List<T>> m, String fundAccount) {
        List<T> l = m.get(fundAccount);
        if (l == null) {
            l = new ArrayList<T>();
            m.put(fundAccount, l);
        }
        return l;
    }

    void answer(TradeBook.Account a, SzRepurchaseDesk products, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        List<Plan> ps = list(plans, a.fundAccount);
        List<Registration> gs = list(registrations, a.fundAccount);
        switch (req.getFunctionId()) {
            case PLANS:
                for (Plan p : ps) {
                    TradeBook.Bank b = bank(a, p.bankNo);
                    rep.appendRow();
                    rep.setInfoByParam("serial_no", p.serialNo);
                    rep.setInfoByParam("init_date", p.date);
                    rep.setInfoByParam("bank_no", p.bankNo);
                    rep.setInfoByParam("bank_name", b == null ? p.bankNo : b.bankName);
                    rep.setInfoByParam("fund_account_s", a.fundAccount);
                    rep.setInfoByParam("fund_account_d", a.fundAccount);
                    rep.setInfoByParam("money_type", "0");
                    rep.setInfoByParam("plan_type", "0");
                    rep.setInfoByParam("plan_type_name", "银转证");
                    rep.setInfoByParam("plan_status", p.status);
                    rep.setInfoByParam("plan_status_name", "0".equals(p.status) ? "正常" : "暂停");
                    rep.setInfoByParam("plan_period", "9");
                    rep.setInfoByParam("plan_date", "0");
                    rep.setInfoByParam("exec_type", "2");
                    rep.setInfoByParam("occur_balance", TradeBook.money(p.amount));
                    rep.setInfoByParam("begin_date", p.begin);
                    rep.setInfoByParam("end_date", p.end);
                }
                DeskRows.titles(rep, new String[][]{{"serial_no", "序号"}, {"bank_name", "银行"}, {"occur_balance", "预留金额"},
                        {"begin_date", "起始日期"}, {"end_date", "结束日期"}, {"plan_status_name", "状态"}, {"plan_type_name", "转账类型"}});
                break;
            case PLAN_ADD: {
                Plan p = new Plan();
                p.bankNo = DeskRows.first(req, "bank_no");
                TradeBook.Bank b = bank(a, p.bankNo);
                if (b == null) {
                    throw new TradeBook.Refused("-61", "银行账号不存在");
                }
                if (b.password != null && !b.password.equals(req.getInfoByParam("bank_password"))) {
                    throw new TradeBook.Refused("-62", "银行密码错误");
                }
                fillPlan(p, req);
                p.serialNo = String.valueOf(nextSerial++);
                p.date = DeskRows.today();
                ps.add(p);
                rep.appendRow();
                rep.setInfoByParam("serial_no", p.serialNo);
                break;
            }
            case PLAN_CHANGE:
                fillPlan(plan(ps, req), req);
                rep.appendRow();
                break;
            case PLAN_CANCEL:
                ps.remove(plan(ps, req));
                rep.appendRow();
                break;
            case REGISTRATIONS:
                for (Registration g : gs) {
                    SzRepurchaseDesk.Product p = products.products.get(g.code);
                    rep.appendRow();
                    rep.setInfoByParam("serial_no", g.serialNo);
                    rep.setInfoByParam("init_date", g.date);
                    rep.setInfoByParam("stock_code", g.code);
                    rep.setInfoByParam("stock_name", p == null ? g.code : p.name);
                    rep.setInfoByParam("stock_account", g.stockAccount);
                    rep.setInfoByParam("exchange_type", g.exchangeType);
                    rep.setInfoByParam("reserve_balance", TradeBook.money(g.reserve));
                    rep.setInfoByParam("cbpagentacct_status", g.status);
                    rep.setInfoByParam("status_name", "0".equals(g.status) ? "正常" : "暂停");
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "产品代码"}, {"stock_name", "产品名称"},
                        {"reserve_balance", "预留金额"}, {"status_name", "状态"}, {"init_date", "登记日期"}, {"stock_account", "股东账号"}});
                break;
            case REGISTER: {
                String code = DeskRows.first(req, "stock_code");
                if (code == null || !products.products.containsKey(code)) {
                    throw new TradeBook.Refused("-63", "无此产品");
                }
                if (!gs.isEmpty()) {
                    throw new TradeBook.Refused("-64", "该账户已登记泉购通");
                }
                Registration g = new Registration();
                g.code = code;
                g.reserve = amount(req, "reserve_balance");
                String exchange = DeskRows.first(req, "exchange_type");
                g.exchangeType = exchange == null ? "2" : exchange;
                String account = DeskRows.first(req, "stock_account");
                g.stockAccount = account == null ? a.stockAccount(g.exchangeType) : account;
                g.serialNo = String.valueOf(nextSerial++);
                g.date = DeskRows.today();
                gs.add(g);
                rep.appendRow();
                rep.setInfoByParam("serial_no", g.serialNo);
                break;
            }
            case REGISTER_CHANGE: {
                Registration g = registration(gs, DeskRows.first(req, "stock_code"));
                if (g == null) {
                    throw new TradeBook.Refused("-65", "该产品未登记");
                }
                g.reserve = amount(req, "reserve_balance");
                String status = DeskRows.first(req, "status");
                g.status = status == null ? g.status : status;
                rep.appendRow();
                rep.setInfoByParam("serial_no", g.serialNo);
                break;
            }
            case UNREGISTER: {
                // the page's cancel names only the account (the session), which holds one registration
                String code = DeskRows.first(req, "stock_code");
                Registration g = code == null ? (gs.isEmpty() ? null : gs.get(0)) : registration(gs, code);
                if (g == null) {
                    throw new TradeBook.Refused("-65", "没有可取消的登记");
                }
                gs.remove(g);
                rep.appendRow();
                rep.setInfoByParam("serial_no", g.serialNo);
                break;
            }
            default: {
                Set<String> set = flags.get(a.fundAccount);
                if (set == null) {
                    set = new LinkedHashSet<String>();
                    flags.put(a.fundAccount, set);
                }
                String c = req.getInfoByParam("account_data_char");
                if (req.getFunctionId() == FLAG_SET) {
                    set.add(c);
                } else {
                    set.remove(c);
                }
                rep.appendRow();
                rep.setInfoByParam("account_data", String.join("", set));
                break;
            }
        }
    }

    private static TradeBook.Bank bank(TradeBook.Account a, String bankNo) {
        for (TradeBook.Bank b : a.banks) {
            if (b.bankNo.equals(bankNo)) {
                return b;
            }
        }
        return null;
    }

    /** The plan of the request's serial number and date. */
    private static Plan plan(List<Plan> ps, TablePacket req) throws TradeBook.Refused {
        for (Plan p : ps) {
            if (p.serialNo.equals(req.getInfoByParam("serial_no")) && p.date.equals(req.getInfoByParam("init_date"))) {
                return p;
            }
        }
        throw new TradeBook.Refused("-66", "转账计划不存在");
    }

    private static Registration registration(List<Registration> gs, String code) {
        for (Registration g : gs) {
            if (g.code.equals(code)) {
                return g;
            }
        }
        return null;
    }

    private static void fillPlan(Plan p, TablePacket req) throws TradeBook.Refused {
        p.amount = amount(req, "occur_balance", "amount");
        p.begin = DeskRows.date(req, "begin_date");
        p.end = DeskRows.date(req, "end_date");
        if (p.begin == null || p.end == null || p.begin.compareTo(p.end) > 0) {
            throw new TradeBook.Refused("-67", "起止日期不正确");
        }
        String status = DeskRows.first(req, "plan_status");
        p.status = status == null ? p.status : status;
    }

    private static BigDecimal amount(TablePacket req, String... names) throws TradeBook.Refused {
        String v = DeskRows.first(req, names);
        try {
            BigDecimal m = new BigDecimal(v);
            if (m.signum() > 0) {
                return m;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new TradeBook.Refused("-68", "预留金额不正确");
    }
}
