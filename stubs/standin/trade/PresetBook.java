package standin.trade;

import com.wellebex.sdk.core.packet.table.TablePacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Preset entrusts (预设委托) of the trade stand-in, on the trade subsystem: 10101 adds one, 10401
 * lists a direction's entrusts of the logged-in account (newest first, rows after position_str, at
 * most request_num; record_sn is the row's 1-based position), 10201 cancels one by serial_no (it
 * leaves the list). What 10101 stores is what 10401 returns; the state lives as long as the stand-in.
 */
class PresetBook {

    static final int ADD = 10101;
    static final int DELETE = 10201;
    static final int QUERY = 10401;

    /** fund account -> entrusts, newest first */
    private final Map<String, List<Map<String, String>>> books = new HashMap<String, List<Map<String, String>>>();
    private int nextSerial = 1;

    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        return req.getSubSystemNo() != TradeBook.MACS_SUB_SYSTEM && (f == ADD || f == DELETE || f == QUERY);
    }

    void answer(TradeBook.Account account, TablePacket req, TablePacket rep, Map<String, TradeBook.Stock> market)
            throws TradeBook.Refused {
        List<Map<String, String>> list = books.get(account.fundAccount);
        if (list == null) {
            list = new ArrayList<Map<String, String>>();
            books.put(account.fundAccount, list);
        }
        switch (req.getFunctionId()) {
            case ADD:
                add(account, req, rep, list, market);
                break;
            case DELETE: {
                String serial = req.getInfoByParam("serial_no");
                Map<String, String> found = null;
                for (Map<String, String> e : list) {
                    if (e.get("serial_no").equals(serial)) {
                        found = e;
                    }
                }
                if (found == null) {
                    throw new TradeBook.Refused("-31", "预设委托不存在");
                }
                list.remove(found);
                rep.appendRow();
                rep.setInfoByParam("serial_no", serial);
                rep.setIndex(0);
                break;
            }
            default: {
                String bs = req.getInfoByParam("entrust_bs");
                int from = (int) TablePacket.toNumber(req.getInfoByParam("position_str"));
                int count = (int) TablePacket.toNumber(req.getInfoByParam("request_num"));
                int pos = 0;
                for (Map<String, String> e : list) {
                    if (bs != null && bs.length() > 0 && !bs.equals(e.get("entrust_bs"))) {
                        continue;
                    }
                    pos++;
                    if (pos <= from || (count > 0 && pos > from + count)) {
                        continue;
                    }
                    rep.appendRow();
                    for (Map.Entry<String, String> f : e.entrySet()) {
                        rep.setInfoByParam(f.getKey(), f.getValue());
                    }
                    rep.setInfoByParam("position_str", String.valueOf(pos));
                    TradeBook.Stock s = market.get(e.get("stock_code"));
                    rep.setInfoByParam("present_price", s == null ? "0" : s.last.toPlainString());
                }
                rep.setIndex(0);
            }
        }
    }

    private void add(TradeBook.Account account, TablePacket req, TablePacket rep, List<Map<String, String>> list,
                     Map<String, TradeBook.Stock> market) throws TradeBook.Refused {
        String code = req.getInfoByParam("stock_code");
        TradeBook.Stock s = code == null ? null : market.get(code);
        if (s == null) {
            throw new TradeBook.Refused("-32", "证券代码不存在");
        }
        String bs = req.getInfoByParam("entrust_bs");
        if (!"0".equals(bs) && !"1".equals(bs)) {
            throw new TradeBook.Refused("-33", "委托方向错误");
        }
        String stockAccount = req.getInfoByParam("stock_account");
        if (stockAccount == null || (!stockAccount.equals(account.shAccount) && !stockAccount.equals(account.szAccount))) {
            throw new TradeBook.Refused("-34", "股东账号不属于本资金账号");
        }
        long amount = (long) TablePacket.toNumber(req.getInfoByParam("entrust_amount"));
        if (amount <= 0) {
            throw new TradeBook.Refused("-35", "委托数量错误");
        }
        String priceType = req.getInfoByParam("price_type");
        double price = TablePacket.toNumber(req.getInfoByParam("entrust_price"));
        if ("0".equals(priceType) && price <= 0) {
            throw new TradeBook.Refused("-36", "委托价格错误");
        }
        String dueDate = req.getInfoByParam("due_date");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (dueDate == null || dueDate.length() != 8 || dueDate.compareTo(today) < 0) {
            throw new TradeBook.Refused("-37", "截止日期错误");
        }
        Map<String, String> e = new java.util.LinkedHashMap<String, String>();
        String serial = String.valueOf(nextSerial++);
        e.put("serial_no", serial);
        e.put("entrust_no", "");
        e.put("user_code", def(req.getInfoByParam("user_code")));
        e.put("exchange_type", s.exchangeType);
        e.put("stock_account", stockAccount);
        e.put("stock_code", s.code);
        e.put("stock_name", s.name);
        e.put("entrust_bs", bs);
        e.put("price_type", def(priceType));
        e.put("entrust_price", "0".equals(priceType) ? String.valueOf(price) : "0");
        e.put("entrust_amount", String.valueOf(amount));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        e.put("preset_date", now);
        e.put("update_date", now);
        e.put("due_date", dueDate.substring(0, 4) + "-" + dueDate.substring(4, 6) + "-" + dueDate.substring(6));
        e.put("dcl_flag", "0");
        e.put("fail_reason", "");
        list.add(0, e);
        rep.appendRow();
        rep.setInfoByParam("serial_no", serial);
        rep.setIndex(0);
    }

    private static String def(String v) {
        return v == null ? "" : v;
    }
}
