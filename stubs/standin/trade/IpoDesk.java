package standin.trade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The new-stock centre of the trade stand-in: the issues open for application (issues.tsv, apply
 * days counted from today), the batch apply (1731: "commbatchentrustinfo" holds one
 * "exchange_type,stock_account,stock_code,amount,price" per stock, separated by "|") and today's
 * apply status (28614). An accepted apply is an order of the day (today's orders show it) and an
 * application of the account (ipo list). The list of issues is also what the HTTP stand-in serves
 * as the app's new-stock list (stock/new/list).
 */
public class IpoDesk {

    static final int APPLY = 1731;
    static final int APPLY_STATUS = 28614;

    static class Issue {
        String code;
        String name;
        String exchangeType;
        BigDecimal price;
        long limit;
        int dayOffset;
        String pe;

        String day(int plus) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, dayOffset + plus);
            return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        }
    }

    private static IpoDesk instance;

    private final List<Issue> issues = new ArrayList<Issue>();
    private int nextEntrustNo = 80001;

    /** The desk, its issues read once from issues.tsv. */
    public static synchronized IpoDesk get() {
        if (instance == null) {
            IpoDesk d = new IpoDesk();
            try {
                File f = TradeServer.findFile("stubs/standin/trade/issues.tsv");
                for (String line : java.nio.file.Files.readAllLines(f.toPath(), java.nio.charset.StandardCharsets.UTF_8)) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] r = line.split("\t", -1);
                    Issue i = new Issue();
                    i.code = r[0];
                    i.name = r[1];
                    i.exchangeType = r[2];
                    i.price = new BigDecimal(r[3]);
                    i.limit = Long.parseLong(r[4]);
                    i.dayOffset = Integer.parseInt(r[5]);
                    i.pe = r.length > 6 ? r[6] : "";
                    d.issues.add(i);
                }
            } catch (IOException e) {
                throw new IllegalStateException("issues.tsv: " + e, e);
            }
            instance = d;
        }
        return instance;
    }

    static boolean handles(TablePacket req) {
        return req.getFunctionId() == APPLY || req.getFunctionId() == APPLY_STATUS;
    }

    /** Shares per apply unit: 1000 in Shanghai, 500 in Shenzhen. */
    static long unit(String exchangeType) {
        return "1".equals(exchangeType) ? 1000 : 500;
    }

    /** Whether the code is an issue on apply today. */
    synchronized boolean isOnSale(String code) {
        Issue i = issue(code);
        return i != null && i.dayOffset == 0;
    }

    private Issue issue(String code) {
        for (Issue i : issues) {
            if (i.code.equals(code)) {
                return i;
            }
        }
        return null;
    }

    /** The app's new-stock list: today's issues (haslist) and those of the coming days (waitlist). */
    public synchronized JSONObject newStockList() {
        JSONArray has = new JSONArray(), wait = new JSONArray();
        int sh = 0, sz = 0, id = 1;
        for (Issue i : issues) {
            if (i.dayOffset < 0) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("id", id++);
            o.put("code", i.code);
            o.put("name", i.name);
            o.put("sgdate", i.day(0));
            o.put("phdate", i.day(1));
            o.put("zqdate", i.day(2));
            o.put("ssdate", "");
            o.put("price", i.price.toPlainString());
            o.put("sy", i.pe);
            o.put("sgsx", String.valueOf(i.limit));
            o.put("zjsx", i.price.multiply(BigDecimal.valueOf(i.limit)).setScale(2).toPlainString());
            o.put("category", "1".equals(i.exchangeType) ? "沪市" : "深市");
            if (i.dayOffset == 0) {
                has.add(o);
                if ("1".equals(i.exchangeType)) {
                    sh++;
                } else {
                    sz++;
                }
            } else {
                wait.add(o);
            }
        }
        return new JSONObject().fluentPut("shnum", String.valueOf(sh)).fluentPut("sznum", String.valueOf(sz))
                .fluentPut("totalnum", String.valueOf(sh + sz)).fluentPut("haslist", has).fluentPut("waitlist", wait);
    }

    /**
     * Answers an apply or an apply status request of account a; quota holds the account's
     * new-stock quota rows (exchange_type, enable_amount) as the 28525 answer gives them.
     */
    synchronized void answer(TradeBook.Account a, TablePacket quota, TablePacket req, TablePacket rep) {
        if (req.getFunctionId() == APPLY) {
            apply(a, quota, req, rep);
        } else {
            status(a, rep);
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private TradeBook.Order todaysApply(TradeBook.Account a, String code) {
        for (TradeBook.Order o : a.orders) {
            if (o.stock.code.equals(code) && today().equals(o.date) && "1".equals(o.bs) && issue(code) != null) {
                return o;
            }
        }
        return null;
    }

    private static long quotaOf(TablePacket quota, String exchangeType) {
        for (int r = 0; r < quota.getRowCount(); r++) {
            quota.setIndex(r);
            if (exchangeType.equals(quota.getInfoByParam("exchange_type"))) {
                return Long.parseLong(quota.getInfoByParam("enable_amount"));
            }
        }
        return 0;
    }

    private void apply(TradeBook.Account a, TablePacket quota, TablePacket req, TablePacket rep) {
        String batch = req.getInfoByParam("commbatchentrustinfo");
        for (String one : batch == null ? new String[0] : batch.split("\\|")) {
            if (one.trim().isEmpty()) {
                continue;
            }
            String[] f = one.split(",", -1);
            String code = f.length > 2 ? f[2].trim() : "";
            rep.appendRow();
            rep.setInfoByParam("stock_code", code);
            String error = null;
            Issue i = issue(code);
            long amount = -1;
            try {
                amount = Long.parseLong(f[3].trim());
            } catch (RuntimeException e) {
                // stays -1
            }
            if (i == null) {
                error = "证券代码不存在: " + code;
            } else if (i.dayOffset != 0) {
                error = i.name + "不在申购期内";
            } else if (todaysApply(a, code) != null) {
                error = i.name + "今日已申购，不能重复申购";
            } else if (amount <= 0 || amount % unit(i.exchangeType) != 0) {
                error = "申购数量须为" + unit(i.exchangeType) + "股的整数倍";
            } else if (amount > i.limit) {
                error = "申购数量超过申购上限" + i.limit + "股";
            } else if (amount > quotaOf(quota, i.exchangeType)) {
                error = "申购数量超过可申购额度" + quotaOf(quota, i.exchangeType) + "股";
            }
            if (error != null) {
                rep.setInfoByParam("error_no", "-1");
                rep.setInfoByParam("error_info", error);
                rep.setInfoByParam("entrust_no", "");
                continue;
            }
            TradeBook.Stock s = new TradeBook.Stock();
            s.code = i.code;
            s.name = i.name;
            s.exchangeType = i.exchangeType;
            s.stockType = "0";
            s.prevClose = s.open = s.high = s.low = s.last = i.price;
            s.amount = BigDecimal.ZERO;
            TradeBook.Order o = new TradeBook.Order();
            o.entrustNo = String.valueOf(nextEntrustNo++);
            o.date = today();
            o.time = new SimpleDateFormat("HHmmss").format(new Date());
            o.account = a;
            o.stock = s;
            o.bs = "1";
            o.price = i.price;
            o.amount = amount;
            o.status = "2";
            o.exchangeType = i.exchangeType;
            a.orders.add(o);
            TradeBook.Ipo ipo = new TradeBook.Ipo();
            ipo.date = o.date;
            ipo.code = i.code;
            ipo.name = i.name;
            ipo.exchangeType = i.exchangeType;
            ipo.applied = amount;
            a.ipos.add(ipo);
            rep.setInfoByParam("error_no", "0");
            rep.setInfoByParam("error_info", "");
            rep.setInfoByParam("entrust_no", o.entrustNo);
        }
        rep.setIndex(0);
    }

    /** Today's applies of the account: valid while not cancelled. */
    private void status(TradeBook.Account a, TablePacket rep) {
        for (TradeBook.Order o : a.orders) {
            if (!today().equals(o.date) || !"1".equals(o.bs) || issue(o.stock.code) == null) {
                continue;
            }
            rep.appendRow();
            rep.setInfoByParam("stock_code", o.stock.code);
            rep.setInfoByParam("stock_name", o.stock.name);
            rep.setInfoByParam("entrust_no", o.entrustNo);
            rep.setInfoByParam("entrust_amount", String.valueOf(o.amount));
            rep.setInfoByParam("valid_flag", "6".equals(o.status) ? "0" : "1");
            rep.setInfoByParam("memo", "6".equals(o.status) ? "已撤单" : "已申报");
        }
        rep.setIndex(0);
    }
}
