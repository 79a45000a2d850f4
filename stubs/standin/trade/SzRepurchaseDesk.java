/*
 * Lists the Shenzhen quoted-repurchase products read from szrepo.tsv and keeps agreements per
 * "fund account/stock account" key and contracts per fund account, all in memory. An entrust
 * checks the product, the agreement, the unit multiple, the least amount and free cash, then takes
 * the cash at once. An early buy-back returns part or all of the unreturned balance plus interest
 * at the early rate. There is no maturity processing: a contract stays in force until bought back,
 * whatever its expiry date. inForce lets TradeBook add the unreturned money to total assets.
 */
package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shenzhen quoted repurchase (深圳报价回购) side of the trade stand-in: the products of szrepo.tsv
 * beside this file (28516), the repurchase agreement "702" per stock account (query 28524, sign and
 * cancel 28523), and per fund account the contracts: an entrust (28517) needs the signed agreement,
 * an amount that is a multiple of the product's unit and no less than its least amount, and the
 * money; it takes the money and opens a contract that expires after the product's term. The
 * contracts show in the entrust query (28519), the unfinished ones in 28520, by date in the history
 * (28522); an early buy-back (28518) of part or all of a contract pays back that amount with the
 * early rate's interest for the days held. {@link TradeBook#answer} hands these function ids here.
 */
class SzRepurchaseDesk {

    static final int CODES = 28516;
    static final int ENTRUST = 28517;
    static final int EARLY_BACK = 28518;
    static final int ENTRUST_QUERY = 28519;
    static final int UNFINISHED = 28520;
    static final int HISTORY = 28522;
    static final int AGREEMENT_SET = 28523;
    static final int AGREEMENT_QUERY = 28524;
    static final String AGREEMENT = "702";

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case CODES:
            case ENTRUST:
            case EARLY_BACK:
            case ENTRUST_QUERY:
            case UNFINISHED:
            case HISTORY:
            case AGREEMENT_SET:
            case AGREEMENT_QUERY:
                return true;
            default:
                return false;
        }
    }

    static class Product {
        String code, name;
        int term;
        BigDecimal rate, earlyRate, unit, least;
    }

    static class Contract {
        String serialNo, date, stockAccount;
        Product product;
        BigDecimal balance, backBalance = BigDecimal.ZERO;
    }

    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    /** signed agreements: "fund account/stock account" */
    private final Set<String> agreements = new HashSet<String>();
    private final Map<String, List<Contract>> contracts = new HashMap<String, List<Contract>>();
    private int nextSerial = 8001;

    SzRepurchaseDesk() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/szrepo.tsv")), "UTF-8"));
            try {
                String line;
                while ((line = r.readLine()) != null) {
                    if (line.trim().length() == 0 || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t", -1);
                    Product p = new Product();
                    p.code = f[0];
                    p.name = f[1];
                    p.term = Integer.parseInt(f[2]);
                    p.rate = new BigDecimal(f[3]);
                    p.earlyRate = new BigDecimal(f[4]);
                    p.unit = new BigDecimal(f[5]);
                    p.least = new BigDecimal(f[6]);
                    products.put(p.code, p);
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Shenzhen repurchase products not readable: " + e, e);
        }
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case CODES:
                for (Product p : products.values()) {
                    if (req.getInfoByParam("stock_code") != null && !p.code.equals(req.getInfoByParam("stock_code"))) {
                        continue;
                    }
                    rep.appendRow();
                    rep.setInfoByParam("stock_code", p.code);
                    rep.setInfoByParam("component_code", p.code);
                    rep.setInfoByParam("stock_name", p.name);
                    rep.setInfoByParam("exchange_type", "2");
                    rep.setInfoByParam("entrust_unit", p.unit.toPlainString());
                    rep.setInfoByParam("limit_unit", p.least.toPlainString());
                    // The product list's expiry is today plus the term, so it moves with the day
                    // the query is made.
                    rep.setInfoByParam("expire_date", expire(DeskRows.today(), p.term));
                    rep.setInfoByParam("year_rate", p.rate.toPlainString());
                    rep.setInfoByParam("pre_year_rate", p.earlyRate.toPlainString());
                }
                DeskRows.titles(rep, new String[][]{{"stock_code", "产品代码"}, {"stock_name", "产品名称"},
                        {"year_rate", "年收益率"}, {"expire_date", "到期日"}, {"limit_unit", "起购金额"}});
                break;
            case AGREEMENT_QUERY:
                rep.appendRow();
                rep.setInfoByParam("agreement_type", AGREEMENT);
                rep.setInfoByParam("stock_account", account(a, req));
                rep.setInfoByParam("agreement_status", agreements.contains(key(a, req)) ? "0" : "1");
                rep.setInfoByParam("status_name", agreements.contains(key(a, req)) ? "已签署" : "未签署");
                DeskRows.titles(rep, new String[][]{{"stock_account", "股东账号"}, {"status_name", "协议状态"}});
                break;
            case AGREEMENT_SET:
                // Action type "2" cancels; any other value, including none, signs the agreement,
                // and signing twice changes nothing.
                if ("2".equals(req.getInfoByParam("action_type"))) {
                    if (!agreements.remove(key(a, req))) {
                        throw new TradeBook.Refused("-81", "没有签署报价回购协议");
                    }
                } else {
                    agreements.add(key(a, req));
                }
                rep.appendRow();
                rep.setInfoByParam("stock_account", account(a, req));
                rep.setIndex(0);
                break;
            case ENTRUST:
                entrust(a, req, rep);
                break;
            case EARLY_BACK:
                earlyBack(a, req, rep);
                break;
            case ENTRUST_QUERY:
                list(a, rep, null, null, false);
                break;
            case UNFINISHED:
                list(a, rep, null, null, true);
                break;
            case HISTORY:
                list(a, rep, DeskRows.date(req, "start_date", "begin_date"), DeskRows.date(req, "end_date"), false);
                break;
            default:
                break;
        }
    }

    private static String account(TradeBook.Account a, TablePacket req) {
        String acc = DeskRows.first(req, "stock_account");
        return acc == null ? a.stockAccount("2") : acc;
    }

    private static String key(TradeBook.Account a, TablePacket req) {
        return a.fundAccount + "/" + account(a, req);
    }

    private void entrust(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product p = products.get(DeskRows.first(req, "product_code", "stock_code"));
        if (p == null) {
            throw new TradeBook.Refused("-82", "报价回购产品不存在");
        }
        if (!agreements.contains(key(a, req))) {
            throw new TradeBook.Refused("-83", "请先签署报价回购协议");
        }
        BigDecimal balance;
        try {
            balance = new BigDecimal(DeskRows.first(req, "entrust_balance"));
        } catch (RuntimeException e) {
            throw new TradeBook.Refused("-84", "委托金额不正确");
        }
        if (balance.signum() <= 0 || balance.remainder(p.unit).signum() != 0) {
            throw new TradeBook.Refused("-85", "委托金额应为" + p.unit.toPlainString() + "元的整数倍");
        }
        if (balance.compareTo(p.least) < 0) {
            throw new TradeBook.Refused("-86", "委托金额不能低于" + p.least.toPlainString() + "元");
        }
        if (balance.compareTo(a.cash.subtract(a.frozen)) > 0) {
            throw new TradeBook.Refused("-87", "可用资金不足");
        }
        // Cash is taken straight from the account's balance, with no frozen step, and nothing ever
        // pays it back at expiry.
        a.cash = a.cash.subtract(balance);
        Contract c = new Contract();
        c.serialNo = String.valueOf(nextSerial++);
        c.date = DeskRows.today();
        c.product = p;
        c.balance = balance;
        c.stockAccount = account(a, req);
        contracts(a).add(c);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", c.serialNo);
        rep.setInfoByParam("expire_date", expire(c.date, p.term));
        rep.setIndex(0);
    }

    private void earlyBack(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String no = DeskRows.first(req, "serial_no", "entrust_no");
        for (Contract c : contracts(a)) {
            if (c.serialNo.equals(no)) {
                BigDecimal left = c.balance.subtract(c.backBalance);
                BigDecimal back;
                try {
                    back = new BigDecimal(DeskRows.first(req, "entrust_balance"));
                } catch (RuntimeException e) {
                    throw new TradeBook.Refused("-84", "购回金额不正确");
                }
                if (back.signum() <= 0 || back.compareTo(left) > 0) {
                    throw new TradeBook.Refused("-88", "购回金额超过未到期金额");
                }
                c.backBalance = c.backBalance.add(back);
                a.cash = a.cash.add(back).add(earlyInterest(c.product, back, c.date, DeskRows.today()));
                rep.appendRow();
                rep.setInfoByParam("serial_no", c.serialNo);
                rep.setIndex(0);
                return;
            }
        }
        throw new TradeBook.Refused("-89", "报价回购合约不存在");
    }

    /** Interest of an early buy-back: amount x early rate x days held / 365, to the cent. */
    static BigDecimal earlyInterest(Product p, BigDecimal amount, String from, String to) {
        // Whole days between the two yyyyMMdd dates, never negative. Example: 100000 for 7 days at
        // early rate 1.5 gives 100000 × 1.5 × 7 / 36500 = 28.77.
        long days = Math.max(0, (parse(to) - parse(from)) / 86400000L);
        return amount.multiply(p.earlyRate).multiply(BigDecimal.valueOf(days))
                .divide(new BigDecimal("36500"), 2, RoundingMode.HALF_UP);
    }

    private void list(TradeBook.Account a, TablePacket rep, String from, String to, boolean unfinishedOnly) {
        for (Contract c : contracts(a)) {
            BigDecimal left = c.balance.subtract(c.backBalance);
            if ((unfinishedOnly && left.signum() == 0) || !DeskRows.inRange(c.date, from, to)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("entrust_no", c.serialNo);
            rep.setInfoByParam("serial_no", c.serialNo);
            rep.setInfoByParam("component_code", c.product.code);
            rep.setInfoByParam("component_name", c.product.name);
            rep.setInfoByParam("stock_code", c.product.code);
            rep.setInfoByParam("entrust_date", c.date);
            rep.setInfoByParam("expire_date", expire(c.date, c.product.term));
            rep.setInfoByParam("entrust_balance", TradeBook.money(c.balance));
            rep.setInfoByParam("enable_balance", TradeBook.money(left));
            rep.setInfoByParam("exchange_type", "2");
            rep.setInfoByParam("stock_account", c.stockAccount);
        }
        DeskRows.titles(rep, new String[][]{{"component_code", "产品代码"}, {"component_name", "产品名称"},
                {"entrust_balance", "委托金额"}, {"enable_balance", "未到期金额"}, {"entrust_date", "委托日期"},
                {"expire_date", "到期日期"}, {"entrust_no", "合同号"}});
    }

    /** The money of the account's contracts not yet bought back, counted in its total assets. */
    BigDecimal inForce(TradeBook.Account a) {
        BigDecimal v = BigDecimal.ZERO;
        for (Contract c : contracts(a)) {
            v = v.add(c.balance.subtract(c.backBalance));
        }
        return v;
    }

    private List<Contract> contracts(TradeBook.Account a) {
        List<Contract> list = contracts.get(a.fundAccount);
        if (list == null) {
            list = new ArrayList<Contract>();
            contracts.put(a.fundAccount, list);
        }
        return list;
    }

    static String expire(String date, int term) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(parse(date));
        cal.add(Calendar.DAY_OF_MONTH, term);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    private static long parse(String yyyymmdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyymmdd).getTime();
        } catch (java.text.ParseException e) {
            // An unparseable date counts as the epoch, so a bad date yields a zero-based day count
            // and an expiry in 1970.
            return 0;
        }
    }
}
