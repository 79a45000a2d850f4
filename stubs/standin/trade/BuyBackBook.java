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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock buy-back (报价回购) side of the trade stand-in: the products (buyback.tsv beside this file),
 * and per fund account the buy-back contracts. A new buy-back (7702) takes the money from the
 * account's cash and opens a contract; the contract then shows in the contract queries (today's
 * entrusts 7720, unexpired 7721, extension 7727, reservable 28351). A contract can be cancelled the
 * same day (7703, money back), bought back early (7704, money and early-rate interest back),
 * reserved for early buy-back and the reservation revoked (7705, shown by 28352), and its renewal
 * changed (7708). The pledge library registration details (7707) give each contract in force with the
 * money its registered pledge secures: the balance and its interest at the product's rate to expiry.
 * {@link TradeBook#answer} hands these function ids here.
 */
class BuyBackBook {

    static final int PRODUCTS = 7700;
    static final int ENABLE_BALANCE = 7701;
    static final int ENTRUST = 7702;
    static final int CANCEL = 7703;
    static final int BUY_BACK = 7704;
    static final int RESERVE = 7705;
    static final int CHANGE = 7708;
    static final int PLEDGE_REGISTER = 7707;
    static final int TODAY_ENTRUST = 7720;
    static final int CONTRACTS = 7721;
    static final int HISTORY_DEAL = 7722;
    static final int EXTENSION = 7727;
    static final int HISTORY_ENTRUST = 7750;
    static final int RESERVABLE = 28351;
    static final int RESERVATIONS = 28352;

    static boolean handles(TablePacket req) {
        switch (req.getFunctionId()) {
            case PRODUCTS:
            case ENABLE_BALANCE:
            case ENTRUST:
            case CANCEL:
            case BUY_BACK:
            case RESERVE:
            case CHANGE:
            case PLEDGE_REGISTER:
            case TODAY_ENTRUST:
            case CONTRACTS:
            case HISTORY_DEAL:
            case EXTENSION:
            case HISTORY_ENTRUST:
            case RESERVABLE:
            case RESERVATIONS:
                return req.getSubSystemNo() != TradeBook.MARGIN_SUB_SYSTEM;
            default:
                return false;
        }
    }

    static class Product {
        String code, name, exchangeType, postponeFlag, endDateFlag, codeType, preDateFlag, apptermDateFlag;
        int term;
        BigDecimal rate, earlyRate, unit, low, high, quota;
    }

    static class Contract {
        String serialNo, date, time, stockAccount, endDate = "", preDate = "";
        Product product;
        BigDecimal balance;
        String postponeFlag;
        /** 0 in force, 2 cancelled, 8 bought back early */
        String status = "0";
        boolean reserved;
    }

    private final Map<String, Product> products = new LinkedHashMap<String, Product>();
    private final Map<String, List<Contract>> contracts = new HashMap<String, List<Contract>>();
    private int nextSerial = 7001;

    BuyBackBook() {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(
                    new FileInputStream(TradeServer.findFile("stubs/standin/trade/buyback.tsv")), "UTF-8"));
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
                    p.exchangeType = f[2];
                    p.term = Integer.parseInt(f[3]);
                    p.rate = new BigDecimal(f[4]);
                    p.earlyRate = new BigDecimal(f[5]);
                    p.unit = new BigDecimal(f[6]);
                    p.low = new BigDecimal(f[7]);
                    p.high = new BigDecimal(f[8]);
                    p.quota = new BigDecimal(f[9]);
                    p.postponeFlag = f[10];
                    p.endDateFlag = f[11];
                    p.codeType = f[12];
                    p.preDateFlag = f[13];
                    p.apptermDateFlag = f[14];
                    products.put(p.code, p);
                }
            } finally {
                r.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("buy-back products not readable: " + e, e);
        }
    }

    void answer(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        switch (req.getFunctionId()) {
            case PRODUCTS:
                products(rep);
                break;
            case ENABLE_BALANCE:
                rep.appendRow();
                rep.setInfoByParam("enable_balance", TradeBook.money(a.cash.subtract(a.frozen)));
                rep.setIndex(0);
                break;
            case ENTRUST:
                entrust(a, req, rep);
                break;
            case CANCEL:
                cancel(a, req, rep);
                break;
            case BUY_BACK:
                buyBack(a, req, rep);
                break;
            case RESERVE:
                reserve(a, req, rep);
                break;
            case CHANGE:
                change(a, req, rep);
                break;
            case TODAY_ENTRUST:
                list(a, rep, today(), today(), false, null);
                break;
            case HISTORY_DEAL:
            case HISTORY_ENTRUST:
                list(a, rep, date(req, "begin_date", "start_date"), date(req, "end_date", "finish_date"), false, null);
                break;
            case CONTRACTS:
            case EXTENSION:
                list(a, rep, null, null, true, null);
                break;
            case RESERVABLE:
                list(a, rep, null, null, true, Boolean.FALSE);
                break;
            case RESERVATIONS:
                list(a, rep, null, null, true, Boolean.TRUE);
                break;
            case PLEDGE_REGISTER:
                pledges(a, rep);
                break;
            default:
                break;
        }
    }

    private void products(TablePacket rep) {
        for (Product p : products.values()) {
            rep.appendRow();
            rep.setInfoByParam("stock_code", p.code);
            rep.setInfoByParam("stock_name", p.name);
            rep.setInfoByParam("exchange_type", p.exchangeType);
            rep.setInfoByParam("bond_term", String.valueOf(p.term));
            rep.setInfoByParam("expire_year_rate", p.rate.toPlainString());
            rep.setInfoByParam("preend_year_rate", p.earlyRate.toPlainString());
            rep.setInfoByParam("buy_unit", p.unit.toPlainString());
            rep.setInfoByParam("low_balance", p.low.toPlainString());
            rep.setInfoByParam("high_balance", p.high.toPlainString());
            rep.setInfoByParam("enable_quota", p.quota.toPlainString());
            rep.setInfoByParam("code_postpone_flag", p.postponeFlag);
            rep.setInfoByParam("postpone_name", "0".equals(p.postponeFlag) ? "不续约" : "可续约");
            rep.setInfoByParam("end_date_flag", p.endDateFlag);
            rep.setInfoByParam("code_type", p.codeType);
            rep.setInfoByParam("pre_date_flag", p.preDateFlag);
            rep.setInfoByParam("appterm_date_flag", p.apptermDateFlag);
            rep.setInfoByParam("buy_flag", "1");
        }
        rep.setIndex(0);
    }

    private void entrust(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Product p = products.get(req.getInfoByParam("stock_code"));
        if (p == null) {
            throw new TradeBook.Refused("-51", "报价回购品种不存在");
        }
        String text = first(req, "entrust_balance", "entrust_amount");
        BigDecimal balance;
        try {
            balance = new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            throw new TradeBook.Refused("-52", "回购金额不正确");
        }
        if (balance.signum() <= 0 || balance.remainder(p.unit).signum() != 0) {
            throw new TradeBook.Refused("-53", "回购金额应为交易单位" + p.unit.toPlainString() + "的整数倍");
        }
        if (balance.compareTo(p.low) < 0 || balance.compareTo(p.high) > 0) {
            throw new TradeBook.Refused("-54", "回购金额应在" + p.low.toPlainString() + "至" + p.high.toPlainString() + "之间");
        }
        if (balance.compareTo(p.quota) > 0) {
            throw new TradeBook.Refused("-55", "超过可申购额度");
        }
        if (balance.compareTo(a.cash.subtract(a.frozen)) > 0) {
            throw new TradeBook.Refused("-56", "可用资金不足");
        }
        a.cash = a.cash.subtract(balance);
        p.quota = p.quota.subtract(balance);
        Contract c = new Contract();
        c.serialNo = String.valueOf(nextSerial++);
        c.date = today();
        c.time = new SimpleDateFormat("HHmmss").format(new Date());
        c.product = p;
        c.balance = balance;
        c.stockAccount = def(req.getInfoByParam("stock_account"), a.stockAccount(p.exchangeType));
        c.postponeFlag = "1".equals(req.getInfoByParam("postpone_flag")) ? "1" : "0";
        c.endDate = def(req.getInfoByParam("end_date"), "");
        contracts(a).add(c);
        rep.appendRow();
        rep.setInfoByParam("entrust_no", c.serialNo);
        rep.setInfoByParam("serial_no", c.serialNo);
        rep.setIndex(0);
    }

    private void cancel(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = find(a, first(req, "entrust_no", "serial_no"));
        if (!c.date.equals(today())) {
            throw new TradeBook.Refused("-57", "只能撤销当日的回购委托");
        }
        c.status = "2";
        a.cash = a.cash.add(c.balance);
        c.product.quota = c.product.quota.add(c.balance);
        done(rep, c);
    }

    private void buyBack(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = find(a, first(req, "serial_no", "entrust_no"));
        long days = Math.max(0, (parse(today()) - parse(c.date)) / 86400000L);
        BigDecimal interest = c.balance.multiply(c.product.earlyRate).multiply(BigDecimal.valueOf(days))
                .divide(new BigDecimal("36500"), 2, RoundingMode.HALF_UP);
        c.status = "8";
        a.cash = a.cash.add(c.balance).add(interest);
        done(rep, c);
    }

    private void reserve(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = find(a, first(req, "serial_no", "entrust_no"));
        if ("1".equals(req.getInfoByParam("qrp_pre_type"))) {
            if (!c.reserved) {
                throw new TradeBook.Refused("-58", "该合约没有提前购回预约");
            }
            c.reserved = false;
            c.preDate = "";
        } else {
            if (c.reserved) {
                throw new TradeBook.Refused("-59", "该合约已预约提前购回");
            }
            c.reserved = true;
            c.preDate = def(req.getInfoByParam("pre_date"), today());
        }
        done(rep, c);
    }

    private void change(TradeBook.Account a, TablePacket req, TablePacket rep) throws TradeBook.Refused {
        Contract c = find(a, first(req, "serial_no", "entrust_no"));
        String type = req.getInfoByParam("change_type");
        if ("1".equals(type)) {
            c.postponeFlag = "0";
            c.endDate = "";
        } else {
            if ("0".equals(c.product.postponeFlag)) {
                throw new TradeBook.Refused("-60", "该品种不能续约");
            }
            c.postponeFlag = "1";
            c.endDate = def(req.getInfoByParam("end_date"), c.endDate);
        }
        done(rep, c);
    }

    /**
     * Contracts of the account, oldest first: with active only those in force, with reserved only
     * those with (TRUE) or without (FALSE) an early buy-back reservation, within the entrust dates.
     */
    private void list(TradeBook.Account a, TablePacket rep, String from, String to, boolean active, Boolean reserved) {
        for (Contract c : contracts(a)) {
            if (active && !"0".equals(c.status)) {
                continue;
            }
            if (reserved != null && reserved.booleanValue() != c.reserved) {
                continue;
            }
            if ((from != null && c.date.compareTo(from) < 0) || (to != null && c.date.compareTo(to) > 0)) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", c.product.code);
            rep.setInfoByParam("stock_name", c.product.name);
            rep.setInfoByParam("entrust_balance", TradeBook.money(c.balance));
            rep.setInfoByParam("expire_year_rate", c.product.rate.toPlainString());
            rep.setInfoByParam("entrust_date", c.date);
            rep.setInfoByParam("expire_date", expire(c));
            rep.setInfoByParam("serial_no", c.serialNo);
            rep.setInfoByParam("entrust_no", c.serialNo);
            rep.setInfoByParam("entrust_time", c.time);
            rep.setInfoByParam("exchange_type", c.product.exchangeType);
            rep.setInfoByParam("stock_account", c.stockAccount);
            rep.setInfoByParam("postpone_flag", c.postponeFlag);
            rep.setInfoByParam("end_date", c.endDate);
            rep.setInfoByParam("pre_date", c.preDate);
            rep.setInfoByParam("advance_buy_flag", "0".equals(c.status) ? "1" : "0");
            // operations on the contract: cancel the same day (entrust lists); renew (1), or end a renewal (3)
            boolean inForce = "0".equals(c.status);
            rep.setInfoByParam("cancel_flag", inForce && !active && c.date.equals(today()) ? "1" : "0");
            rep.setInfoByParam("can_postpone_flag", !inForce || "0".equals(c.product.postponeFlag) ? ""
                    : "1".equals(c.postponeFlag) ? "3" : "1");
            rep.setInfoByParam("entrust_status", c.status);
            rep.setInfoByParam("status_name", "0".equals(c.status) ? (c.reserved ? "已预约" : "未到期")
                    : "2".equals(c.status) ? "已撤单" : "已购回");
        }
        titles(rep, new String[][]{{"stock_code", "品种代码"}, {"stock_name", "品种名称"},
                {"entrust_balance", "回购金额"}, {"expire_year_rate", "年收益率"}, {"entrust_date", "委托日期"},
                {"expire_date", "到期日期"}, {"serial_no", "合同号"}, {"stock_account", "股东账号"},
                {"postpone_flag", "续约"}, {"end_date", "终止日期"}, {"pre_date", "预约日期"},
                {"status_name", "状态"}});
        rep.setIndex(0);
    }

    private void pledges(TradeBook.Account a, TablePacket rep) {
        for (Contract c : contracts(a)) {
            if (!"0".equals(c.status)) {
                continue;
            }
            BigDecimal interest = c.balance.multiply(c.product.rate).multiply(BigDecimal.valueOf(c.product.term))
                    .divide(new BigDecimal("36500"), 2, RoundingMode.HALF_UP);
            rep.appendRow();
            rep.setInfoByParam("init_date", c.date);
            rep.setInfoByParam("serial_no", c.serialNo);
            rep.setInfoByParam("stock_code", c.product.code);
            rep.setInfoByParam("stock_name", c.product.name);
            rep.setInfoByParam("stock_account", c.stockAccount);
            rep.setInfoByParam("entrust_balance", TradeBook.money(c.balance));
            rep.setInfoByParam("pledge_balance", TradeBook.money(c.balance.add(interest)));
            rep.setInfoByParam("expire_date", expire(c));
        }
        titles(rep, new String[][]{{"stock_name", "品种名称"}, {"serial_no", "合同号"}, {"entrust_balance", "回购金额"},
                {"pledge_balance", "质押登记金额"}, {"init_date", "登记日期"}, {"expire_date", "到期日期"},
                {"stock_code", "品种代码"}, {"stock_account", "股东账号"}});
        rep.setIndex(0);
    }

    /** The money of the account's contracts in force, counted in its total assets. */
    BigDecimal inForce(TradeBook.Account a) {
        BigDecimal v = BigDecimal.ZERO;
        for (Contract c : contracts(a)) {
            if ("0".equals(c.status)) {
                v = v.add(c.balance);
            }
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

    private Contract find(TradeBook.Account a, String serialNo) throws TradeBook.Refused {
        for (Contract c : contracts(a)) {
            if (c.serialNo.equals(serialNo)) {
                if (!"0".equals(c.status)) {
                    throw new TradeBook.Refused("-62", "该合约已了结");
                }
                return c;
            }
        }
        throw new TradeBook.Refused("-61", "回购合约不存在");
    }

    private static void done(TablePacket rep, Contract c) {
        rep.appendRow();
        rep.setInfoByParam("serial_no", c.serialNo);
        rep.setInfoByParam("entrust_no", c.serialNo);
        rep.setIndex(0);
    }

    private static String expire(Contract c) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(parse(c.date));
        cal.add(Calendar.DAY_OF_MONTH, c.product.term);
        return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
    }

    private static long parse(String yyyymmdd) {
        try {
            return new SimpleDateFormat("yyyyMMdd").parse(yyyymmdd).getTime();
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static String date(TablePacket req, String... names) {
        String d = first(req, names);
        return d == null ? null : d.replace("-", "").trim();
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

    private static String def(String v, String d) {
        return v == null || v.trim().length() == 0 ? d : v.trim();
    }

    private static void titles(TablePacket rep, String[][] pairs) {
        int[] idx = new int[pairs.length];
        for (int i = 0; i < pairs.length; i++) {
            rep.setTitle(pairs[i][0], pairs[i][1]);
            idx[i] = rep.getDataset().findColumn(pairs[i][0]) + 1;
        }
        rep.setTitleIndexes(idx);
        int[] shortIdx = new int[6];
        System.arraycopy(idx, 0, shortIdx, 0, 6);
        rep.setShortTitleIndexes(shortIdx);
    }
}
