/*
 * Answers a set of trade requests by function id against in-memory state kept per fund account:
 * fund shares, entrusts, cash product agreements, booked withdrawals, preset entrusts and risk
 * levels. The products and the questionnaire are read from oldtrade.tsv, and each ETF found there
 * is also added to the market map. handles decides which requests reach this class. Before answer
 * dispatches a request, it marks as dealt ("8") each ETF entrust still open ("2") from an earlier
 * day. OldQueryDesk reads products, openedCompanies and signed from this class and calls cashSign
 * and cashCancel on it.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older trade screens' business of the trade stand-in, beside TradeBook's stock trading:
 * ETF purchase and redemption (also of a money ETF for an amount of money), subscription for money at the net
 * value (cash 6302, or the stock form's buy flagged N at price 1), each moving units and money at once and open
 * (cancellable, moving them back) on the day it was entered, dealt from the next day on; open-end funds (subscribe, redeem, convert, withdraw, shares and
 * entrust queries), the cash product (sign-up, status and reserve changes, withdrawals booked ahead, cancel,
 * redemption and queries), the risk
 * questionnaire, the dynamic-password sync of the unified auth, the older preset entrusts (MACS
 * subsystem, upper-case fields) and the new-stock apply sent as an ordinary entrust. Funds, ETFs,
 * cash products and questions come from oldtrade.tsv; every request works on the logged-in
 * account's cash, holdings and this desk's own records, so a subscription or redemption shows in
 * the next shares, funds and entrust queries.
 */
class OldTradeDesk {

    static final int ETF_MONEY_PURCHASE = 6300;
    static final int ETF_PURCHASE = 6301;
    static final int ETF_CASH_SUBSCRIBE = 6302;
    static final int ETF_REDEEM = 6303;
    static final int ETF_CODE_INFO = 6304;
    static final int ETF_ENTRUSTS = 6305;
    static final int ETF_PURCHASE_CANCELLABLE = 9836;
    static final int ETF_REDEEM_CANCELLABLE = 9838;
    static final int ETF_OFFLINE_CANCELLABLE = 7723;
    static final int ETF_PURCHASE_CANCEL = 28430;
    static final int ETF_REDEEM_CANCEL = 28431;
    static final int ETF_OFFLINE_CANCEL = 7711;
    static final int FUND_SUBSCRIBE = 7401;
    static final int FUND_SUBSCRIBE_IPO = 7402;
    static final int FUND_REDEEM = 7403;
    static final int FUND_WITHDRAW = 7404;
    static final int FUND_CONVERT = 7405;
    static final int FUND_TODAY_ENTRUSTS = 7410;
    static final int FUND_HISTORY_ENTRUSTS = 7450;
    static final int FUND_HISTORY_DEALS = 7452;
    static final int FUND_SHARES = 7411;
    static final int FUND_INFO = 7413;
    static final int FUND_CONTRACT_STATUS = 28594;
    static final int FUND_ACCOUNTS = 7414;
    static final int CASH_SIGNED = 7470;
    static final int CASH_EDIT = 7471;
    static final int CASH_RESERVE_SET = 28503;
    static final int CASH_WITHDRAW_DATES = 28413;
    static final int CASH_WITHDRAW_APPLY = 28412;
    static final int CASH_WITHDRAW_CHANGE = 511;
    static final int CASH_WITHDRAW_CANCEL = 512;
    static final int CASH_WITHDRAWS = 513;
    static final int CASH_REDEEMABLE = 7472;
    static final int CASH_REDEEM = 7473;
    static final int CASH_SIGN = 7475;
    static final int CASH_CANCEL = 7476;
    static final int CASH_PROFIT_HISTORY = 28414;
    static final int RISK_QUESTIONS = 28339;
    static final int RISK_SUBMIT = 28340;
    static final int RISK_LEVEL_SET = 240;
    static final int RISK_VALID_DATE = 7424;
    static final int DYNAMIC_PASSWORD_SYNC = 208;
    static final int PRESET_ADD = 10101;
    static final int PRESET_DELETE = 10201;
    static final int PRESET_QUERY = 10401;

    /** A fund, an ETF or a cash product of the data file. */
    static class Product {
        String kind;
        String code;
        String name;
        String company;
        BigDecimal nav;
        String riskLevel;
        long unit;
    }

    /** One fund or ETF entrust of an account. */
    static class Entrust {
        String no;
        String date;
        String time;
        String business;
        Product product;
        /** money for a subscription, shares otherwise */
        BigDecimal amount;
        BigDecimal shares;
        BigDecimal cash;
        Product target;
        BigDecimal targetShares;
        String status = "2";
    }

    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    /** fund account -> the fund companies whose accounts were opened with OldQueryDesk (7418) */
    final Map<String, List<String>> openedCompanies = new HashMap<String, List<String>>();
    private final List<String[]> questions = new ArrayList<String[]>();
    private final Map<String, Map<String, BigDecimal>> fundShares = new HashMap<String, Map<String, BigDecimal>>();
    private final Map<String, List<Entrust>> entrusts = new HashMap<String, List<Entrust>>();
    /** A cash product agreement: the cash kept out of the product, its status (0 normal, 1 stopped), its end date (0: none) and the day it was signed. */
    static class CashTerms {
        BigDecimal reserve = BigDecimal.ZERO;
        String status = "0";
        String expiry = "0";
        final String date = today();
    }

    /** fund account -> signed cash product codes and their terms */
    private final Map<String, Map<String, CashTerms>> cashSigned = new HashMap<String, Map<String, CashTerms>>();
    /** fund account -> "code date" -> the withdrawal booked for that day */
    private final Map<String, Map<String, BigDecimal>> cashWithdraws = new HashMap<String, Map<String, BigDecimal>>();
    private final Map<String, List<Map<String, String>>> presets = new HashMap<String, List<Map<String, String>>>();
    final Map<String, String> riskLevels = new HashMap<String, String>();
    private int nextNo = 9001;

    /** Reads oldtrade.tsv and lists its ETFs in the market, so that they are quoted and held like stocks. */
    OldTradeDesk(File dir, Map<String, TradeBook.Stock> market) throws IOException {
        File f = new File(dir, "oldtrade.tsv");
        if (!f.isFile()) {
            return;
        }
        for (String[] r : TradeBook.readTsv(f)) {
            if ("question".equals(r[0])) {
                questions.add(r);
                continue;
            }
            Product p = new Product();
            p.kind = r[0];
            p.code = r[1];
            p.name = r[2];
            p.company = r[3];
            p.nav = new BigDecimal(r[4]);
            p.riskLevel = r[5];
            p.unit = Long.parseLong(r[6]);
            products.put(p.code, p);
            if ("etf".equals(p.kind) && !market.containsKey(p.code)) {
                TradeBook.Stock s = new TradeBook.Stock();
                s.code = p.code;
                s.name = p.name;
                s.exchangeType = p.company;
                s.stockType = "1";
                s.prevClose = s.open = s.high = s.low = s.last = p.nav;
                s.amount = BigDecimal.ZERO;
                market.put(s.code, s);
            }
        }
    }

    /** The requests this desk answers: see the class comment. */
    static boolean handles(TablePacket req, OldTradeDesk desk) {
        int f = req.getFunctionId();
        if (req.getSubSystemNo() == TradeBook.MACS_SUB_SYSTEM) {
            return (f == PRESET_ADD || f == PRESET_QUERY) && req.getInfoByParam("DIRECTION") != null
                    || f == PRESET_DELETE && req.getInfoByParam("SERIAILNUM") != null;
        }
        switch (f) {
            case CASH_WITHDRAWS:
                // the same id as the real-time quote, which always names a code
                return first(req, "code", "stock_code") == null;
            case CASH_WITHDRAW_DATES:
            case CASH_WITHDRAW_APPLY:
            case CASH_WITHDRAW_CHANGE:
            case CASH_WITHDRAW_CANCEL:
            case ETF_MONEY_PURCHASE:
            case ETF_PURCHASE:
            case ETF_CASH_SUBSCRIBE:
            case ETF_REDEEM:
            case ETF_PURCHASE_CANCEL:
            case ETF_REDEEM_CANCEL:
            case ETF_OFFLINE_CANCEL:
            case ETF_CODE_INFO:
            case ETF_ENTRUSTS:
            case ETF_PURCHASE_CANCELLABLE:
            case ETF_REDEEM_CANCELLABLE:
            case ETF_OFFLINE_CANCELLABLE:
            case FUND_SUBSCRIBE_IPO:
            case FUND_WITHDRAW:
            case FUND_CONVERT:
            case FUND_TODAY_ENTRUSTS:
            case FUND_HISTORY_ENTRUSTS:
            case FUND_HISTORY_DEALS:
            case FUND_SHARES:
            case FUND_ACCOUNTS:
            case FUND_CONTRACT_STATUS:
            case CASH_SIGNED:
            case CASH_EDIT:
            case CASH_RESERVE_SET:
            case CASH_REDEEMABLE:
            case CASH_REDEEM:
            case CASH_SIGN:
            case CASH_CANCEL:
            case CASH_PROFIT_HISTORY:
            case RISK_QUESTIONS:
            case RISK_SUBMIT:
            case RISK_LEVEL_SET:
            case RISK_VALID_DATE:
            case DYNAMIC_PASSWORD_SYNC:
                return true;
            case FUND_INFO:
                return req.getInfoByParam("stock_code") == null;
            case FUND_SUBSCRIBE:
            case FUND_REDEEM:
                // the exchange-listed fund orders (stock_code) stay with TradeBook
                return req.getInfoByParam("fund_code") != null;
            case TradeBook.ENTRUST:
                // the ETF subscription of the stock form: a buy flagged N at price 1 for the money
                return desk.isIssue(req.getInfoByParam("stock_code")) || "N".equals(req.getInfoByParam("entrust_flag"));
            default:
                return false;
        }
    }

    private boolean isIssue(String code) {
        return code != null && IpoDesk.get().isOnSale(code);
    }

    void answer(TradeBook.Account a, TablePacket quota, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        // an ETF entrust is open on the day it was entered and dealt from the next day on
        for (Entrust e : entrustsOf(a)) {
            if ("etf".equals(e.product.kind) && "2".equals(e.status) && !today().equals(e.date)) {
                e.status = "8";
            }
        }
        switch (req.getFunctionId()) {
            case ETF_PURCHASE:
                etf(a, req, rep, true);
                break;
            case ETF_MONEY_PURCHASE: {
                // a money ETF is bought for an amount of money (sent as the price): whole units at the net value
                Product p = product(req.getInfoByParam("stock_code"), "etf");
                BigDecimal money = positive(req.getInfoByParam("entrust_price"), "申购金额");
                long units = money.divide(p.nav.multiply(BigDecimal.valueOf(p.unit)), 0, RoundingMode.DOWN).longValue() * p.unit;
                etfEntrust(a, p, "ETF申购", units, true, rep);
                break;
            }
            case ETF_CASH_SUBSCRIBE:
                etfSubscribe(a, req, positive(req.getInfoByParam("entrust_amount"), "认购金额"), rep);
                break;
            case ETF_REDEEM:
                etf(a, req, rep, false);
                break;
            case ETF_CODE_INFO: {
                Product p = product(req.getInfoByParam("stock_code"), "etf");
                rep.appendRow();
                rep.setInfoByParam("code", p.code);
                rep.setInfoByParam("stock_code", p.code);
                rep.setInfoByParam("stock_name", p.name);
                rep.setInfoByParam("exchange_type", p.company);
                rep.setInfoByParam("low_amount", String.valueOf(p.unit));
                rep.setInfoByParam("high_amount", String.valueOf(p.unit * 100));
                rep.setIndex(0);
                break;
            }
            case ETF_ENTRUSTS:
                entrustRows(a, rep, "etf", false, false);
                break;
            case ETF_PURCHASE_CANCELLABLE:
                entrustRows(a, rep, "ETF申购", true, false);
                break;
            case ETF_REDEEM_CANCELLABLE:
                entrustRows(a, rep, "ETF赎回", true, false);
                break;
            case ETF_OFFLINE_CANCELLABLE:
                entrustRows(a, rep, "ETF认购", true, false);
                break;
            case ETF_PURCHASE_CANCEL:
            case ETF_REDEEM_CANCEL:
            case ETF_OFFLINE_CANCEL:
                etfCancel(a, req, rep);
                break;
            case FUND_INFO:
                fundInfo(req, rep);
                break;
            case FUND_ACCOUNTS:
                List<String> held = companies();
                if (openedCompanies.containsKey(a.fundAccount)) {
                    held.addAll(openedCompanies.get(a.fundAccount));
                }
                for (String company : held) {
                    rep.appendRow();
                    rep.setInfoByParam("fund_company", company);
                    rep.setInfoByParam("company_name", company);
                    rep.setInfoByParam("fund_account", a.fundAccount);
                    rep.setInfoByParam("fund_status", "0");
                    rep.setInfoByParam("client_risklevel", riskLevels.containsKey(a.fundAccount) ? riskLevels.get(a.fundAccount) : "");
                    rep.setInfoByParam("client_risklevel_name", riskLevels.containsKey(a.fundAccount) ? riskName(riskLevels.get(a.fundAccount)) : "");
                }
                titles(rep, new String[][]{{"company_name", "基金公司"}, {"fund_account", "基金账号"}, {"fund_status", "状态"}});
                rep.setIndex(0);
                break;
            case FUND_CONTRACT_STATUS:
                // the fund e-contract is taken as signed
                rep.appendRow();
                rep.setInfoByParam("fund_account", a.fundAccount);
                rep.setInfoByParam("sign_status", "1");
                rep.setIndex(0);
                break;
            case FUND_SUBSCRIBE:
            case FUND_SUBSCRIBE_IPO:
                subscribe(a, req, rep);
                break;
            case FUND_REDEEM:
                redeem(a, req, rep);
                break;
            case FUND_CONVERT:
                convert(a, req, rep);
                break;
            case FUND_WITHDRAW:
                withdraw(a, req, rep);
                break;
            case FUND_TODAY_ENTRUSTS:
                entrustRows(a, rep, "fund", "1".equals(req.getInfoByParam("action_in")), false);
                break;
            case FUND_HISTORY_ENTRUSTS:
                entrustRows(a, rep, "fund", false, false);
                break;
            case FUND_HISTORY_DEALS:
                entrustRows(a, rep, "fund", false, true);
                break;
            case FUND_SHARES:
                shares(a, req, rep);
                break;
            case CASH_SIGN:
                cashSign(a, req, rep);
                break;
            case CASH_EDIT:
            case CASH_RESERVE_SET:
                cashEdit(a, req, rep);
                break;
            case CASH_WITHDRAW_DATES:
            case CASH_WITHDRAW_APPLY:
            case CASH_WITHDRAW_CHANGE:
            case CASH_WITHDRAW_CANCEL:
            case CASH_WITHDRAWS:
                cashWithdraw(a, req, rep);
                break;
            case CASH_SIGNED:
                for (Map.Entry<String, CashTerms> c : signed(a).entrySet()) {
                    String code = c.getKey();
                    CashTerms t = c.getValue();
                    Product p = products.get(code);
                    rep.appendRow();
                    rep.setInfoByParam("product_code", code);
                    rep.setInfoByParam("product_id", code);
                    rep.setInfoByParam("product_name", p.name);
                    rep.setInfoByParam("fund_code", code);
                    rep.setInfoByParam("fund_name", p.name);
                    rep.setInfoByParam("fund_company", p.company);
                    rep.setInfoByParam("stock_account", a.shAccount);
                    rep.setInfoByParam("trans_account", a.fundAccount);
                    rep.setInfoByParam("status", t.status);
                    rep.setInfoByParam("ofcash_status", t.status);
                    rep.setInfoByParam("status_name", "0".equals(t.status) ? "正常" : "停止");
                    rep.setInfoByParam("ofcash_balance", money(t.reserve));
                    rep.setInfoByParam("valid_date", t.expiry);
                    rep.setInfoByParam("expiry_date", t.expiry);
                    rep.setInfoByParam("current_amount", money(held(a, code)));
                }
                titles(rep, new String[][]{{"product_name", "产品名称"}, {"product_code", "产品代码"}, {"current_amount", "份额"},
                        {"ofcash_balance", "保留金额"}, {"status_name", "状态"}, {"expiry_date", "期限"}});
                rep.setIndex(0);
                break;
            case CASH_CANCEL:
                cashCancel(a, req.getInfoByParam("fund_code"), rep);
                break;
            case CASH_REDEEMABLE: {
                Product p = product(req.getInfoByParam("fund_code"), "cash");
                rep.appendRow();
                rep.setInfoByParam("fund_code", p.code);
                rep.setInfoByParam("enable_amount", money(held(a, p.code)));
                rep.setIndex(0);
                break;
            }
            case CASH_REDEEM: {
                Product p = product(req.getInfoByParam("fund_code"), "cash");
                BigDecimal amount = positive(req.getInfoByParam("entrust_amount"), "赎回份额");
                Entrust e = redeemShares(a, p, amount, "赎回");
                rep.appendRow();
                rep.setInfoByParam("entrust_no", e.no);
                rep.setIndex(0);
                break;
            }
            case CASH_PROFIT_HISTORY:
                // today's profit of each cash product held: shares x nav x yearly rate / 365
                for (String code : signed(a).keySet()) {
                    Product p = products.get(code);
                    BigDecimal value = held(a, code).multiply(p.nav);
                    rep.appendRow();
                    rep.setInfoByParam("date", today());
                    rep.setInfoByParam("fund_code", code);
                    rep.setInfoByParam("fund_name", p.name);
                    rep.setInfoByParam("income_balance", dailyIncome(value));
                }
                titles(rep, new String[][]{{"fund_name", "产品名称"}, {"date", "日期"}, {"income_balance", "收益"}});
                rep.setIndex(0);
                break;
            case RISK_QUESTIONS:
                for (String[] q : questions) {
                    for (String choice : q[4].split(";")) {
                        String[] c = choice.split(":");
                        rep.appendRow();
                        rep.setInfoByParam("question_no", q[1]);
                        rep.setInfoByParam("question_title", q[2]);
                        rep.setInfoByParam("question_kind", q[3]);
                        rep.setInfoByParam("option_no", c[0]);
                        rep.setInfoByParam("option_text", c[1]);
                        rep.setInfoByParam("score", c[2]);
                    }
                }
                rep.setIndex(0);
                break;
            case RISK_SUBMIT:
                riskSubmit(a, req, rep);
                break;
            case RISK_LEVEL_SET: {
                String level = req.getInfoByParam("risk_level");
                if (level == null || level.length() == 0) {
                    throw new TradeBook.Refused("-71", "风险等级不能为空");
                }
                riskLevels.put(a.fundAccount, level);
                rep.appendRow();
                rep.setInfoByParam("risk_level", level);
                rep.setIndex(0);
                break;
            }
            case RISK_VALID_DATE:
                rep.appendRow();
                rep.setInfoByParam("risk_level", riskLevels.containsKey(a.fundAccount) ? riskLevels.get(a.fundAccount) : "");
                rep.setInfoByParam("valid_date", riskLevels.containsKey(a.fundAccount) ? inTwoYears() : "");
                rep.setIndex(0);
                break;
            case DYNAMIC_PASSWORD_SYNC: {
                String p1 = req.getInfoByParam("dynamic_password1");
                String p2 = req.getInfoByParam("dynamic_password2");
                if (!digits(req.getInfoByParam("token_serial")) || !digits(p1) || !digits(p2) || p1.equals(p2)) {
                    throw new TradeBook.Refused("-81", "令牌序列号或动态密码错误");
                }
                rep.appendRow();
                rep.setInfoByParam("token_serial", req.getInfoByParam("token_serial"));
                rep.setIndex(0);
                break;
            }
            case PRESET_ADD:
            case PRESET_DELETE:
            case PRESET_QUERY:
                preset(a, req, rep);
                break;
            case TradeBook.ENTRUST:
                if ("N".equals(req.getInfoByParam("entrust_flag"))) {
                    etfSubscribe(a, req, positive(req.getInfoByParam("entrust_amount"), "认购金额")
                            .multiply(positive(req.getInfoByParam("entrust_price"), "认购价格")), rep);
                    break;
                }
                ipoEntrust(a, quota, req, rep);
                break;
            default:
                throw new TradeBook.Refused("-99", "不支持的功能号 " + req.getFunctionId());
        }
    }

    // ------------------------------------------------------------------ ETF

    private void etf(TradeBook.Account a, TablePacket req, TablePacket rep, boolean purchase) throws TradeBook.Refused {
        Product p = product(req.getInfoByParam("stock_code"), "etf");
        long amount = (long) TablePacket.toNumber(req.getInfoByParam("entrust_amount"));
        if (amount <= 0 || amount % p.unit != 0) {
            throw new TradeBook.Refused("-41", (purchase ? "申购" : "赎回") + "数量须为" + p.unit + "份的整数倍");
        }
        etfEntrust(a, p, purchase ? "ETF申购" : "ETF赎回", amount, purchase, rep);
    }

    /** A subscription: the whole units its money buys at the ETF's net value. */
    private void etfSubscribe(TradeBook.Account a, TablePacket req, BigDecimal money, TablePacket rep) throws TradeBook.Refused {
        Product p = product(req.getInfoByParam("stock_code"), "etf");
        etfEntrust(a, p, "ETF认购", money.divide(p.nav, 0, RoundingMode.DOWN).longValue(), true, rep);
    }

    /** An ETF entrust of units at the net value: a purchase or subscription (in) or a redemption, open until cancelled or the day ends. */
    private void etfEntrust(TradeBook.Account a, Product p, String business, long units, boolean in, TablePacket rep)
            throws TradeBook.Refused {
        if (units <= 0) {
            throw new TradeBook.Refused("-41", "金额不足一份");
        }
        BigDecimal money = p.nav.multiply(BigDecimal.valueOf(units)).setScale(2, RoundingMode.HALF_UP);
        etfMove(a, p, units, money, in);
        Entrust e = record(a, p, business, BigDecimal.valueOf(units));
        e.shares = BigDecimal.valueOf(units);
        e.cash = money;
        rep.appendRow();
        rep.setInfoByParam("entrust_no", e.no);
        rep.setIndex(0);
    }

    /** Cancels an open ETF entrust of the account: its units and money move back. */
    private void etfCancel(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String no = req.getInfoByParam("entrust_no");
        for (Entrust e : entrustsOf(a)) {
            if (e.no.equals(no) && "etf".equals(e.product.kind)) {
                if (!"2".equals(e.status)) {
                    throw new TradeBook.Refused("-55", "该委托不能撤单");
                }
                etfMove(a, e.product, e.shares.longValue(), e.cash, "ETF赎回".equals(e.business));
                e.status = "6";
                rep.appendRow();
                rep.setInfoByParam("entrust_no", no);
                rep.setIndex(0);
                return;
            }
        }
        throw new TradeBook.Refused("-56", "委托不存在");
    }

    /** Units in for their money (in), or out for it. */
    private static void etfMove(TradeBook.Account a, Product p, long units, BigDecimal money, boolean in) throws TradeBook.Refused {
        TradeBook.Holding h = a.holdings.get(p.code);
        if (in) {
            if (a.cash.compareTo(money) < 0) {
                throw new TradeBook.Refused("-42", "可用资金不足");
            }
            a.cash = a.cash.subtract(money);
            if (h == null) {
                h = new TradeBook.Holding();
                h.code = p.code;
                h.cost = p.nav;
                a.holdings.put(p.code, h);
            }
            h.amount += units;
        } else {
            if (h == null || h.amount - h.frozen < units) {
                throw new TradeBook.Refused("-43", "可赎回份额不足");
            }
            h.amount -= units;
            if (h.amount == 0) {
                a.holdings.remove(p.code);
            }
            a.cash = a.cash.add(money);
        }
    }

    // ------------------------------------------------------------------ funds

    private void fundInfo(TablePacket req, TablePacket rep) {
        String code = req.getInfoByParam("fund_code");
        String type = req.getInfoByParam("ofund_type");
        for (Product p : products.values()) {
            boolean cash = "cash".equals(p.kind);
            if ("etf".equals(p.kind) || ("m".equals(type) != cash) || code != null && code.length() > 0 && !code.equals(p.code)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("fund_code", p.code);
            rep.setInfoByParam("fund_name", p.name);
            rep.setInfoByParam("fund_company", p.company);
            rep.setInfoByParam("nav", p.nav.toPlainString());
            rep.setInfoByParam("fund_status", "0");
            rep.setInfoByParam("ofund_type", cash ? "m" : "0");
            rep.setInfoByParam("fund_risklevel", p.riskLevel);
            rep.setInfoByParam("fund_risklevel_name", riskName(p.riskLevel));
            rep.setInfoByParam("charge_type", "A");
            rep.setInfoByParam("person_invest", String.valueOf(p.unit));
            rep.setInfoByParam("mach_invest", String.valueOf(p.unit));
            rep.setInfoByParam("stock_account", "");
            rep.setInfoByParam("income_rate", cash ? "2.150" : "");
            // a cash product's income of 10000 shares a day
            rep.setInfoByParam("income_balance", cash ? dailyIncome(p.nav.multiply(new BigDecimal("10000"))) : "");
        }
        titles(rep, "m".equals(type) ? new String[][]{{"fund_name", "产品名称"}, {"fund_code", "产品代码"}, {"income_balance", "万份收益"},
                {"income_rate", "年化收益率%"}} : new String[][]{{"fund_name", "基金名称"}, {"fund_code", "基金代码"}, {"nav", "净值"},
                {"fund_company", "基金公司"}, {"fund_risklevel_name", "风险等级"}});
        rep.setIndex(0);
    }

    private void subscribe(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product p = product(req.getInfoByParam("fund_code"), "fund");
        BigDecimal money = positive(first(req, "balance", "entrust_balance"), "申购金额");
        if (money.compareTo(BigDecimal.valueOf(p.unit)) < 0) {
            throw new TradeBook.Refused("-51", "申购金额不能低于" + p.unit + "元");
        }
        if (a.cash.compareTo(money) < 0) {
            throw new TradeBook.Refused("-52", "可用资金不足");
        }
        a.cash = a.cash.subtract(money);
        BigDecimal shares = money.divide(p.nav, 2, RoundingMode.DOWN);
        add(a, p.code, shares);
        Entrust e = record(a, p, req.getFunctionId() == FUND_SUBSCRIBE ? "认购" : "申购", money);
        e.shares = shares;
        e.cash = money;
        rep.appendRow();
        rep.setInfoByParam("entrust_no", e.no);
        rep.setIndex(0);
    }

    private void redeem(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product p = product(req.getInfoByParam("fund_code"), "fund");
        BigDecimal amount = positive(first(req, "amount", "entrust_amount"), "赎回份额");
        Entrust e = redeemShares(a, p, amount, "赎回");
        rep.appendRow();
        rep.setInfoByParam("entrust_no", e.no);
        rep.setIndex(0);
    }

    private Entrust redeemShares(TradeBook.Account a, Product p, BigDecimal amount, String business) throws TradeBook.Refused {
        if (held(a, p.code).compareTo(amount) < 0) {
            throw new TradeBook.Refused("-53", "可赎回份额不足");
        }
        add(a, p.code, amount.negate());
        BigDecimal money = amount.multiply(p.nav).setScale(2, RoundingMode.HALF_UP);
        a.cash = a.cash.add(money);
        Entrust e = record(a, p, business, amount);
        e.shares = amount;
        e.cash = money;
        return e;
    }

    private void convert(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product from = product(req.getInfoByParam("fund_code"), "fund");
        Product to = product(req.getInfoByParam("trans_fund_code"), "fund");
        if (from == to) {
            throw new TradeBook.Refused("-54", "转入基金不能与转出基金相同");
        }
        BigDecimal amount = positive(req.getInfoByParam("entrust_amount"), "转换份额");
        if (held(a, from.code).compareTo(amount) < 0) {
            throw new TradeBook.Refused("-53", "可转换份额不足");
        }
        BigDecimal in = amount.multiply(from.nav).divide(to.nav, 2, RoundingMode.DOWN);
        add(a, from.code, amount.negate());
        add(a, to.code, in);
        Entrust e = record(a, from, "转换", amount);
        e.shares = amount;
        e.target = to;
        e.targetShares = in;
        rep.appendRow();
        rep.setInfoByParam("entrust_no", e.no);
        rep.setInfoByParam("serial_no", e.no);
        rep.setIndex(0);
    }

    /** Withdraws a fund entrust of today: what it moved goes back. */
    private void withdraw(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String no = req.getInfoByParam("entrust_no");
        for (Entrust e : entrustsOf(a)) {
            if (e.no.equals(no)) {
                if (!"2".equals(e.status)) {
                    throw new TradeBook.Refused("-55", "该委托不能撤单");
                }
                if ("赎回".equals(e.business)) {
                    if (a.cash.compareTo(e.cash) < 0) {
                        throw new TradeBook.Refused("-52", "可用资金不足");
                    }
                    a.cash = a.cash.subtract(e.cash);
                    add(a, e.product.code, e.shares);
                } else if ("转换".equals(e.business)) {
                    add(a, e.target.code, e.targetShares.negate());
                    add(a, e.product.code, e.shares);
                } else {
                    add(a, e.product.code, e.shares.negate());
                    a.cash = a.cash.add(e.cash);
                }
                e.status = "6";
                rep.appendRow();
                rep.setInfoByParam("entrust_no", no);
                rep.setIndex(0);
                return;
            }
        }
        throw new TradeBook.Refused("-56", "委托不存在");
    }

    private void shares(TradeBook.Account a, TablePacket req, TablePacket rep) {
        String code = req.getInfoByParam("fund_code");
        // ofund_type m asks for the cash products only
        boolean cashOnly = "m".equals(req.getInfoByParam("ofund_type"));
        for (Map.Entry<String, BigDecimal> s : sharesOf(a).entrySet()) {
            Product p = products.get(s.getKey());
            if (s.getValue().signum() == 0 || code != null && code.length() > 0 && !code.equals(p.code)
                    || cashOnly && !"cash".equals(p.kind)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("fund_name", p.name);
            rep.setInfoByParam("fund_code", p.code);
            rep.setInfoByParam("fund_company", p.company);
            rep.setInfoByParam("current_share", money(s.getValue()));
            rep.setInfoByParam("enable_shares", money(s.getValue()));
            rep.setInfoByParam("nav", p.nav.toPlainString());
            rep.setInfoByParam("market_value", money(s.getValue().multiply(p.nav)));
            if ("cash".equals(p.kind)) {
                rep.setInfoByParam("income_balance", dailyIncome(s.getValue().multiply(p.nav)));
            }
        }
        titles(rep, new String[][]{{"fund_name", "基金名称"}, {"fund_code", "基金代码"}, {"current_share", "份额"}, {"enable_shares", "可用份额"},
                cashOnly ? new String[]{"market_value", "市值"} : new String[]{"nav", "净值"},
                cashOnly ? new String[]{"income_balance", "当日收益"} : new String[]{"market_value", "市值"}});
        rep.setIndex(0);
    }

    /** The account's entrusts, newest first, of a kind (etf, fund) or of one ETF business. */
    private void entrustRows(TradeBook.Account a, TablePacket rep, String kind, boolean cancellableOnly, boolean dealsOnly) {
        List<Entrust> list = entrustsOf(a);
        for (int i = list.size() - 1; i >= 0; i--) {
            Entrust e = list.get(i);
            boolean etf = "etf".equals(e.product.kind);
            if (etf == "fund".equals(kind) || kind.startsWith("ETF") && !kind.equals(e.business)
                    || cancellableOnly && !"2".equals(e.status) || dealsOnly && "6".equals(e.status)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", e.no);
            rep.setInfoByParam("entrust_date", e.date);
            rep.setInfoByParam("entrust_time", e.time);
            rep.setInfoByParam("business_name", e.business);
            rep.setInfoByParam("fund_code", e.product.code);
            rep.setInfoByParam("fund_name", e.product.name);
            rep.setInfoByParam("stock_code", e.product.code);
            rep.setInfoByParam("stock_name", e.product.name);
            rep.setInfoByParam("fund_company", e.product.company);
            rep.setInfoByParam("amount", money(e.amount));
            rep.setInfoByParam("entrust_amount", money(e.amount));
            rep.setInfoByParam("entrust_status", e.status);
            rep.setInfoByParam("status_name", TradeBook.statusName(e.status));
        }
        titles(rep, new String[][]{{"fund_name", "名称"}, {"business_name", "业务"}, {"amount", "金额/份额"}, {"status_name", "状态"},
                {"entrust_no", "委托号"}, {"entrust_date", "日期"}});
        rep.setIndex(0);
    }

    // ------------------------------------------------------------------ cash product

    void cashSign(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product p = product(req.getInfoByParam("fund_code"), "cash");
        if (signed(a).containsKey(p.code)) {
            throw new TradeBook.Refused("-62", "已签约该现金产品");
        }
        CashTerms t = new CashTerms();
        String r = req.getInfoByParam("reserve_balance");
        if (r != null && r.trim().length() > 0) {
            t.reserve = positive(r, "保留金额");
        }
        t.status = status(req.getInfoByParam("status"), "0");
        signed(a).put(p.code, t);
        sweep(a, p, t);
        rep.appendRow();
        rep.setInfoByParam("fund_code", p.code);
        rep.setIndex(0);
    }

    /** Ends a cash product agreement (7476, or OldQueryDesk's e-contract cancel 7437 naming it). */
    void cashCancel(TradeBook.Account a, String code, TablePacket rep) throws TradeBook.Refused {
        if (signed(a).remove(code) == null) {
            throw new TradeBook.Refused("-61", "未签约该现金产品");
        }
        // the agreement ends: the product's shares go back to cash
        Product p = products.get(code);
        a.cash = a.cash.add(held(a, code).multiply(p.nav).setScale(2, RoundingMode.DOWN));
        sharesOf(a).remove(code);
        rep.appendRow();
        rep.setInfoByParam("fund_code", code);
        rep.setIndex(0);
    }

    /**
     * Withdrawals booked ahead: the dates open (the next five weekdays), booking one, changing or
     * cancelling its amount, and the list. The booked amounts together stay within the product's value.
     */
    private void cashWithdraw(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Map<String, BigDecimal> booked = cashWithdraws.get(a.fundAccount);
        if (booked == null) {
            booked = new java.util.TreeMap<String, BigDecimal>();
            cashWithdraws.put(a.fundAccount, booked);
        }
        int f = req.getFunctionId();
        if (f == CASH_WITHDRAWS) {
            for (Map.Entry<String, BigDecimal> b : booked.entrySet()) {
                String[] cd = b.getKey().split(" ");
                rep.appendRow();
                rep.setInfoByParam("product_code", cd[0]);
                rep.setInfoByParam("valid_date", cd[1].substring(0, 4) + "-" + cd[1].substring(4, 6) + "-" + cd[1].substring(6));
                rep.setInfoByParam("reserve_balance", money(b.getValue()));
            }
            rep.setIndex(0);
            return;
        }
        String code = req.getInfoByParam("product_code");
        if (code == null || !signed(a).containsKey(code)) {
            throw new TradeBook.Refused("-61", "未签约该现金产品");
        }
        List<String> dates = new ArrayList<String>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        while (dates.size() < 5) {
            c.add(java.util.Calendar.DATE, 1);
            int day = c.get(java.util.Calendar.DAY_OF_WEEK);
            if (day != java.util.Calendar.SATURDAY && day != java.util.Calendar.SUNDAY) {
                dates.add(new SimpleDateFormat("yyyyMMdd").format(c.getTime()));
            }
        }
        if (f == CASH_WITHDRAW_DATES) {
            for (String d : dates) {
                rep.appendRow();
                rep.setInfoByParam("reserve_date", d);
            }
            rep.setIndex(0);
            return;
        }
        String date = first(req, "reserve_date", "valid_date");
        String key = code + " " + date;
        if (f == CASH_WITHDRAW_CANCEL || f == CASH_WITHDRAW_CHANGE) {
            if (!booked.containsKey(key)) {
                throw new TradeBook.Refused("-65", "预约不存在");
            }
        } else if (date == null || !dates.contains(date)) {
            throw new TradeBook.Refused("-66", "预约日期无效");
        } else if (booked.containsKey(key)) {
            throw new TradeBook.Refused("-67", "该日已有预约");
        }
        if (f == CASH_WITHDRAW_CANCEL) {
            booked.remove(key);
        } else {
            BigDecimal amount = positive(req.getInfoByParam("reserve_amount"), "预约金额");
            BigDecimal others = BigDecimal.ZERO;
            for (Map.Entry<String, BigDecimal> b : booked.entrySet()) {
                if (b.getKey().startsWith(code + " ") && !b.getKey().equals(key)) {
                    others = others.add(b.getValue());
                }
            }
            if (others.add(amount).compareTo(held(a, code).multiply(products.get(code).nav)) > 0) {
                throw new TradeBook.Refused("-68", "预约金额超过产品资产");
            }
            booked.put(key, amount);
        }
        rep.appendRow();
        rep.setInfoByParam("product_code", code);
        rep.setIndex(0);
    }

    /** While the agreement is normal, the cash above its reserve goes into the product. */
    private void sweep(TradeBook.Account a, Product p, CashTerms t) {
        BigDecimal into = a.cash.subtract(t.reserve);
        if ("0".equals(t.status) && into.signum() > 0) {
            a.cash = t.reserve;
            add(a, p.code, into.divide(p.nav, 2, RoundingMode.DOWN));
        }
    }

    /**
     * Changes an agreement's status, reserve or end date: the list sends the fund code, the status and
     * reserve pages the product id or code with the end date (none: no end, 0).
     */
    private void cashEdit(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String byId = first(req, "product_id", "product_code");
        String code = byId != null ? byId : req.getInfoByParam("fund_code");
        if (code == null && !signed(a).isEmpty()) {
            // the reserve page names no product: the account's first signed one
            code = signed(a).keySet().iterator().next();
        }
        CashTerms t = code == null ? null : signed(a).get(code);
        if (t == null) {
            throw new TradeBook.Refused("-61", "未签约该现金产品");
        }
        String r = first(req, "balance", "reserve_amount", "reserve_money");
        BigDecimal reserve = r == null ? t.reserve : positive(r, "保留金额");
        String expiry = first(req, "expiry_date", "valid_date");
        if (expiry != null && (!expiry.matches("\\d{8}") || expiry.compareTo(today()) < 0)) {
            throw new TradeBook.Refused("-64", "协议期限无效");
        }
        t.status = status(req.getInfoByParam("status"), t.status);
        t.reserve = reserve;
        if (byId != null) {
            t.expiry = expiry == null ? "0" : expiry;
        }
        sweep(a, products.get(code), t);
        rep.appendRow();
        rep.setInfoByParam("product_id", code);
        rep.setInfoByParam("status", t.status);
        rep.setIndex(0);
    }

    private static String status(String value, String otherwise) throws TradeBook.Refused {
        if (value == null) {
            return otherwise;
        }
        if (!"0".equals(value) && !"1".equals(value)) {
            throw new TradeBook.Refused("-63", "协议状态无效");
        }
        return value;
    }

    Map<String, CashTerms> signed(TradeBook.Account a) {
        Map<String, CashTerms> m = cashSigned.get(a.fundAccount);
        if (m == null) {
            m = new LinkedHashMap<String, CashTerms>();
            cashSigned.put(a.fundAccount, m);
        }
        return m;
    }

    // ------------------------------------------------------------------ risk questionnaire

    private void riskSubmit(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String result = req.getInfoByParam("result");
        if (result == null || result.trim().length() == 0) {
            throw new TradeBook.Refused("-72", "问卷答案不能为空");
        }
        int total = 0;
        int answered = 0;
        for (String answer : result.split(";")) {
            String[] f = answer.split(",");
            String score = null;
            for (String[] q : questions) {
                if (!q[1].equals(f[0])) {
                    continue;
                }
                for (String choice : q[4].split(";")) {
                    String[] c = choice.split(":");
                    if (f.length > 1 && c[0].equals(f[1])) {
                        score = c[2];
                    }
                }
            }
            if (score == null) {
                throw new TradeBook.Refused("-73", "第" + f[0] + "题的答案无效");
            }
            total += Integer.parseInt(score);
            answered++;
        }
        int singles = 0;
        for (String[] q : questions) {
            if ("0".equals(q[3])) {
                singles++;
            }
        }
        if (answered < singles) {
            throw new TradeBook.Refused("-74", "问卷未答完");
        }
        // the level grows with the score: five levels over the score range
        int max = 0;
        for (String[] q : questions) {
            if ("0".equals(q[3])) {
                int best = 0;
                for (String choice : q[4].split(";")) {
                    best = Math.max(best, Integer.parseInt(choice.split(":")[2]));
                }
                max += best;
            }
        }
        String[] levels = {"1", "2", "3", "5", "6"};
        int idx = Math.min(4, total * 5 / Math.max(1, max + 1));
        String level = levels[idx];
        riskLevels.put(a.fundAccount, level);
        rep.appendRow();
        rep.setInfoByParam("total_score", String.valueOf(total));
        rep.setInfoByParam("risk_level", level);
        rep.setInfoByParam("advice", "根据您的答卷，您的风险承受能力为" + riskName(level) + "。");
        rep.setIndex(0);
    }

    // ------------------------------------------------------------------ older preset entrusts

    private void preset(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        List<Map<String, String>> list = presets.get(a.fundAccount);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            presets.put(a.fundAccount, list);
        }
        switch (req.getFunctionId()) {
            case PRESET_ADD: {
                String code = req.getInfoByParam("SECU_CODE");
                if (code == null || code.length() != 6) {
                    throw new TradeBook.Refused("-32", "证券代码不存在");
                }
                String account = req.getInfoByParam("SECU_ACC");
                if (account == null || !account.equals(a.shAccount) && !account.equals(a.szAccount)) {
                    throw new TradeBook.Refused("-34", "股东账号不属于本资金账号");
                }
                if (TablePacket.toNumber(req.getInfoByParam("PRICE")) <= 0 || TablePacket.toNumber(req.getInfoByParam("QTY")) <= 0) {
                    throw new TradeBook.Refused("-35", "预设价格或数量错误");
                }
                String due = req.getInfoByParam("DUEDATE");
                if (due == null || due.length() != 8 || due.compareTo(today()) < 0) {
                    throw new TradeBook.Refused("-37", "截止日期错误");
                }
                Map<String, String> e = new LinkedHashMap<String, String>();
                String serial = String.valueOf(nextNo++);
                e.put("SERIAILNUM", serial);
                e.put("RECORD_SN", String.valueOf(list.size() + 1));
                e.put("USER_CODE", a.clientId);
                e.put("SECU_ACC", account);
                e.put("SECU_CODE", code);
                e.put("SECU_NAME", def(req.getInfoByParam("SECURITIESNAME")));
                e.put("DIRECTION", def(req.getInfoByParam("DIRECTION")));
                e.put("ORDER_MODE", def(req.getInfoByParam("ORDER_MODE")));
                e.put("PRICE", req.getInfoByParam("PRICE"));
                e.put("QTY", req.getInfoByParam("QTY"));
                e.put("ORDER_AMT", money(new BigDecimal(TablePacket.toNumber(req.getInfoByParam("PRICE")))
                        .multiply(new BigDecimal(TablePacket.toNumber(req.getInfoByParam("QTY"))))));
                e.put("ORDER_DATE", today());
                e.put("TRD_DATE", today());
                e.put("DUEDATE", due.substring(0, 4) + "-" + due.substring(4, 6) + "-" + due.substring(6));
                e.put("DCL_FLAG", "0");
                e.put("CAN_WITHDRAW", "1");
                list.add(0, e);
                rep.appendRow();
                rep.setInfoByParam("SERIAILNUM", serial);
                rep.setInfoByParam("CREATETIME", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                rep.setIndex(0);
                break;
            }
            case PRESET_DELETE: {
                String serial = req.getInfoByParam("SERIAILNUM");
                for (Map<String, String> e : list) {
                    if (e.get("SERIAILNUM").equals(serial)) {
                        list.remove(e);
                        rep.appendRow();
                        rep.setInfoByParam("SERIAILNUM", serial);
                        rep.setIndex(0);
                        return;
                    }
                }
                throw new TradeBook.Refused("-31", "预设委托不存在");
            }
            default: {
                String direction = req.getInfoByParam("DIRECTION");
                for (Map<String, String> e : list) {
                    if (direction != null && direction.length() > 0 && !direction.equals(e.get("DIRECTION"))) {
                        continue;
                    }
                    rep.appendRow();
                    for (Map.Entry<String, String> f : e.entrySet()) {
                        rep.setInfoByParam(f.getKey(), f.getValue());
                    }
                    rep.setInfoByParam("PRESENT_PRICE", presentPrice(e.get("SECU_CODE")));
                }
                rep.setIndex(0);
            }
        }
    }

    /** Set by TradeBook so the preset list shows the current price. */
    Map<String, TradeBook.Stock> market;

    private String presentPrice(String code) {
        TradeBook.Stock s = market == null ? null : market.get(code);
        return s == null ? "--" : s.last.toPlainString();
    }

    // ------------------------------------------------------------------ new stocks

    /** A new-stock apply sent as an ordinary buy: applied as the new-stock centre applies one issue. */
    private void ipoEntrust(TradeBook.Account a, TablePacket quota, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        TablePacket batch = new TablePacket(req.getSubSystemNo(), IpoDesk.APPLY);
        batch.appendRow();
        batch.setInfoByParam("commbatchentrustinfo", ",," + req.getInfoByParam("stock_code") + ","
                + def(req.getInfoByParam("entrust_amount")));
        TablePacket applied = new TablePacket(req.getSubSystemNo(), IpoDesk.APPLY);
        IpoDesk.get().answer(a, quota, batch, applied);
        applied.setIndex(0);
        if (!"0".equals(applied.getInfoByParam("error_no"))) {
            throw new TradeBook.Refused("-45", applied.getInfoByParam("error_info"));
        }
        rep.appendRow();
        rep.setInfoByParam("entrust_no", applied.getInfoByParam("entrust_no"));
        rep.setIndex(0);
    }

    // ------------------------------------------------------------------ helpers

    private Product product(String code, String kind) throws TradeBook.Refused {
        Product p = code == null ? null : products.get(code.trim());
        if (p == null || !kind.equals(p.kind)) {
            throw new TradeBook.Refused("-40", ("etf".equals(kind) ? "ETF" : "cash".equals(kind) ? "现金产品" : "基金") + "代码不存在");
        }
        return p;
    }

    private List<String> companies() {
        List<String> l = new ArrayList<String>();
        for (Product p : products.values()) {
            if ("fund".equals(p.kind) && !l.contains(p.company)) {
                l.add(p.company);
            }
        }
        return l;
    }

    /** The account's fund and cash product shares at their net values, counted in its total assets. */
    BigDecimal fundValue(TradeBook.Account a) {
        BigDecimal v = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> s : sharesOf(a).entrySet()) {
            v = v.add(s.getValue().multiply(products.get(s.getKey()).nav));
        }
        return v.setScale(2, RoundingMode.HALF_UP);
    }

    private Map<String, BigDecimal> sharesOf(TradeBook.Account a) {
        Map<String, BigDecimal> m = fundShares.get(a.fundAccount);
        if (m == null) {
            m = new LinkedHashMap<String, BigDecimal>();
            fundShares.put(a.fundAccount, m);
        }
        return m;
    }

    private BigDecimal held(TradeBook.Account a, String code) {
        BigDecimal v = sharesOf(a).get(code);
        return v == null ? BigDecimal.ZERO : v;
    }

    private void add(TradeBook.Account a, String code, BigDecimal delta) {
        sharesOf(a).put(code, held(a, code).add(delta));
    }

    private List<Entrust> entrustsOf(TradeBook.Account a) {
        List<Entrust> l = entrusts.get(a.fundAccount);
        if (l == null) {
            l = new ArrayList<Entrust>();
            entrusts.put(a.fundAccount, l);
        }
        return l;
    }

    private Entrust record(TradeBook.Account a, Product p, String business, BigDecimal amount) {
        Entrust e = new Entrust();
        e.no = String.valueOf(nextNo++);
        e.date = today();
        e.time = new SimpleDateFormat("HHmmss").format(new Date());
        e.business = business;
        e.product = p;
        e.amount = amount;
        entrustsOf(a).add(e);
        return e;
    }

    private static BigDecimal positive(String value, String what) throws TradeBook.Refused {
        try {
            BigDecimal v = new BigDecimal(value.trim());
            if (v.signum() > 0) {
                return v;
            }
        } catch (RuntimeException e) {
            // refused below
        }
        throw new TradeBook.Refused("-50", what + "无效");
    }

    private static String first(TablePacket p, String... names) {
        for (String n : names) {
            String v = p.getInfoByParam(n);
            if (v != null && v.trim().length() > 0) {
                return v;
            }
        }
        return null;
    }

    private static boolean digits(String s) {
        return s != null && s.matches("\\d{6,}");
    }

    static String riskName(String level) {
        if ("1".equals(level)) {
            return "保守型";
        } else if ("2".equals(level)) {
            return "稳健型";
        } else if ("3".equals(level)) {
            return "积极型";
        } else if ("5".equals(level)) {
            return "进取型";
        }
        return "激进型";
    }

    /** A cash product's income for one day on the given value, at its yearly 2.15%. */
    private static String dailyIncome(BigDecimal value) {
        return money(value.multiply(new BigDecimal("0.0215")).divide(new BigDecimal("365"), 2, RoundingMode.HALF_UP));
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    static String inTwoYears() {
        return String.valueOf(Integer.parseInt(today()) + 20000);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String def(String v) {
        return v == null ? "" : v;
    }

    private static void titles(TablePacket rep, String[][] pairs) {
        int[] idx = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            rep.setTitle(pairs[i][0], pairs[i][1]);
            idx[i] = rep.getDataset().findColumn(pairs[i][0]) + 1;
        }
        rep.setTitleIndexes(idx);
        rep.setShortTitleIndexes(idx);
    }
}
