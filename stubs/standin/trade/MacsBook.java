package standin.trade;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellebex.sdk.core.packet.table.TablePacket;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The my-stocks service of the trade/quote stand-in (subsystem 203) and the price alerts
 * (subsystem 103, 50101/50201/50301), written from the app's requests: per user the stock groups
 * ("1" 我的自选 and "2" 我的持仓 first) with their stocks, the comprehensive search (2217) over the
 * market of {@link TradeBook}, and one alert per user and stock. What a request stores is what the
 * next query returns; the state lives as long as the stand-in.
 */
class MacsBook {

    static final int SEARCH = 2217;
    static final int ADD_GROUP = 10101;
    static final int ADD_STOCK = 10102;
    static final int DELETE_GROUP = 10201;
    static final int DELETE_STOCK = 10202;
    static final int DELETE_STOCK_ALL_GROUPS = 10203;
    static final int RENAME_GROUP = 10301;
    static final int QUERY_GROUPS = 10401;
    static final int QUERY_GROUP_STOCKS = 10402;
    static final int SORT_STOCK = 10502;
    static final int REMIND_SAVE = 50101;
    static final int REMIND_DELETE = 50201;
    static final int REMIND_QUERY = 50301;

    /** user -> group id -> group */
    private final Map<String, LinkedHashMap<String, Group>> users = new HashMap<String, LinkedHashMap<String, Group>>();
    /** code -> pinyin initials ("PFYH"), from the quotes' data (the HTTP stand-in's stocks) */
    private final Map<String, String> pinyin = new HashMap<String, String>();
    /** user + "|" + stock -> alert fields */
    private final Map<String, Map<String, String>> reminds = new HashMap<String, Map<String, String>>();

    static class Group {
        String name;
        /** "SH600000" ..., in the user's order */
        final List<String> stocks = new ArrayList<String>();

        Group(String name) {
            this.name = name;
        }
    }

    MacsBook() {
        try {
            File data = TradeServer.findFile("stubs/standin/http/http-data.json");
            for (Object o : JSON.parseObject(new String(java.nio.file.Files.readAllBytes(data.toPath()), "UTF-8")).getJSONArray("stocks")) {
                pinyin.put(((JSONObject) o).getString("code"), ((JSONObject) o).getString("pinyin"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether this book answers the request. */
    static boolean handles(TablePacket req) {
        int f = req.getFunctionId();
        if (req.getSubSystemNo() == TradeBook.MACS_SUB_SYSTEM) {
            return f == SEARCH || (f >= 10101 && f <= 10503);
        }
        return req.getSubSystemNo() == TablePacket.DEFAULT_SUB_SYSTEM_NO && (f == REMIND_SAVE || f == REMIND_DELETE || f == REMIND_QUERY);
    }

    void answer(TablePacket req, TablePacket rep, Collection<TradeBook.Stock> market) throws TradeBook.Refused {
        int f = req.getFunctionId();
        if (f == SEARCH) {
            rep.appendRow();
            rep.setInfoByParam("query_result", search(req.getInfoByParam("query"), market).toJSONString());
            return;
        }
        if (f == REMIND_SAVE || f == REMIND_DELETE || f == REMIND_QUERY) {
            remind(req, rep);
            return;
        }
        String user = req.getInfoByParam("userId");
        if (user == null || user.length() == 0) {
            throw new TradeBook.Refused("0801", "用户未登录");
        }
        LinkedHashMap<String, Group> groups = groups(user);
        String moduleId = req.getInfoByParam("moduleId");
        switch (f) {
            case QUERY_GROUPS:
            case ADD_GROUP:
                if (f == ADD_GROUP) {
                    addGroup(groups, req.getInfoByParam("moduleName"));
                }
                for (Map.Entry<String, Group> e : groups.entrySet()) {
                    rep.appendRow();
                    rep.setInfoByParam("moduleId", e.getKey());
                    rep.setInfoByParam("moduleName", e.getValue().name);
                }
                break;
            case QUERY_GROUP_STOCKS: {
                Group g = group(groups, moduleId);
                for (String code : g.stocks) {
                    rep.appendRow();
                    rep.setInfoByParam("moduleId", moduleId);
                    rep.setInfoByParam("stockCode", code.substring(2));
                    rep.setInfoByParam("sortStockType", code.substring(0, 2));
                }
                break;
            }
            case RENAME_GROUP:
                group(groups, moduleId).name = req.getInfoByParam("moduleName");
                break;
            case DELETE_GROUP:
                if ("1".equals(moduleId) || "2".equals(moduleId)) {
                    throw new TradeBook.Refused("0802", "默认分组不能删除");
                }
                groups.remove(moduleId);
                break;
            case ADD_STOCK: {
                Group g = group(groups, moduleId);
                String code = code(req, "stockType", "stockCode");
                if (!g.stocks.contains(code)) {
                    g.stocks.add(0, code);
                }
                break;
            }
            case DELETE_STOCK:
                group(groups, moduleId).stocks.remove(code(req, "stockType", "stockCode"));
                break;
            case DELETE_STOCK_ALL_GROUPS:
                for (Group g : groups.values()) {
                    g.stocks.remove(code(req, "stockType", "stockCode"));
                }
                break;
            case SORT_STOCK: {
                Group g = group(groups, moduleId);
                int from = g.stocks.indexOf(code(req, "stockType", "stockCode"));
                int to = g.stocks.indexOf(code(req, "sortStockType", "sortStockCode"));
                if (from < 0 || to < 0) {
                    throw new TradeBook.Refused("0803", "分组中没有这只股票");
                }
                g.stocks.add(to, g.stocks.remove(from));
                break;
            }
            default:
                throw new TradeBook.Refused("-99", "不支持的功能号 " + f);
        }
        rep.setIndex(0);
    }

    /**
     * Comprehensive search: stocks whose code starts with the text or whose name contains it (code
     * matches first), limited to "size" (default 10), as the index "dzh_stock". Only indexes with
     * hits are listed, so no match gives an empty index list.
     */
    private JSONObject search(String query, Collection<TradeBook.Stock> market) {
        JSONObject q = query == null ? new JSONObject() : JSON.parseObject(query);
        String text = q.getString("text") == null ? "" : q.getString("text").trim().toUpperCase();
        int size = q.getIntValue("size") > 0 ? q.getIntValue("size") : 10;
        JSONArray names = q.getJSONArray("indexNames");
        JSONArray index = new JSONArray();
        if (text.length() > 0 && (names == null || names.contains("dzh_stock"))) {
            List<TradeBook.Stock> byCode = new ArrayList<TradeBook.Stock>();
            List<TradeBook.Stock> byName = new ArrayList<TradeBook.Stock>();
            for (TradeBook.Stock s : market) {
                if (s.code.startsWith(text)) {
                    byCode.add(s);
                } else if (s.name.contains(text) || pinyin.getOrDefault(s.code, "").startsWith(text)) {
                    byName.add(s);
                }
            }
            byCode.addAll(byName);
            JSONArray results = new JSONArray();
            for (TradeBook.Stock s : byCode) {
                if (results.size() >= size) {
                    break;
                }
                String market2 = s.hk() ? "HK" : "1".equals(s.exchangeType) ? "SH" : "SZ";
                results.add(new JSONObject().fluentPut("documentid", market2 + s.code).fluentPut("highLightCode", s.code)
                        .fluentPut("result", s.name).fluentPut("stockName", s.name).fluentPut("stockCode", s.code)
                        .fluentPut("stockType", "1").fluentPut("typeInfo", "dzh_stock"));
            }
            if (!results.isEmpty()) {
                index.add(new JSONObject().fluentPut("indexname", "dzh_stock").fluentPut("sim", "").fluentPut("hits", byCode.size())
                        .fluentPut("results", results));
            }
        }
        return new JSONObject().fluentPut("status", 1).fluentPut("requestid", q.getString("searchId"))
                .fluentPut("result", new JSONObject().fluentPut("index", index));
    }

    private void remind(TablePacket req, TablePacket rep) throws TradeBook.Refused {
        String user = req.getInfoByParam("user_id");
        String stock = req.getInfoByParam("stock_code");
        if (user == null || user.length() == 0 || stock == null || stock.length() == 0) {
            throw new TradeBook.Refused("-1", "缺少用户或股票");
        }
        String key = user + "|" + stock;
        switch (req.getFunctionId()) {
            case REMIND_SAVE: {
                Map<String, String> r = new LinkedHashMap<String, String>();
                for (String field : new String[]{"up_price", "up_ratio", "down_price", "down_ratio"}) {
                    String v = req.getInfoByParam(field);
                    try {
                        if (Double.parseDouble(v) < 0) {
                            throw new TradeBook.Refused("-2", "提醒值不能为负");
                        }
                    } catch (NumberFormatException | NullPointerException e) {
                        throw new TradeBook.Refused("-2", "提醒值不是数字: " + v);
                    }
                    r.put(field, v);
                }
                reminds.put(key, r);
                break;
            }
            case REMIND_DELETE:
                reminds.remove(key);
                break;
            default: {
                Map<String, String> r = reminds.get(key);
                rep.appendRow();
                rep.setInfoByParam("user_id", user);
                rep.setInfoByParam("stock_code", stock);
                for (String field : new String[]{"up_price", "up_ratio", "down_price", "down_ratio"}) {
                    rep.setInfoByParam(field, r == null ? "0" : r.get(field));
                }
                rep.setIndex(0);
            }
        }
    }

    private LinkedHashMap<String, Group> groups(String user) {
        LinkedHashMap<String, Group> groups = users.get(user);
        if (groups == null) {
            groups = new LinkedHashMap<String, Group>();
            groups.put("1", new Group("我的自选"));
            groups.put("2", new Group("我的持仓"));
            users.put(user, groups);
        }
        return groups;
    }

    private static void addGroup(LinkedHashMap<String, Group> groups, String name) throws TradeBook.Refused {
        if (name == null || name.length() == 0) {
            throw new TradeBook.Refused("0804", "分组名称不能为空");
        }
        int max = 2;
        for (Map.Entry<String, Group> e : groups.entrySet()) {
            if (e.getValue().name.equals(name)) {
                throw new TradeBook.Refused("0805", "分组已存在");
            }
            max = Math.max(max, Integer.parseInt(e.getKey()));
        }
        groups.put(String.valueOf(max + 1), new Group(name));
    }

    private static Group group(LinkedHashMap<String, Group> groups, String id) throws TradeBook.Refused {
        Group g = id == null ? null : groups.get(id);
        if (g == null) {
            throw new TradeBook.Refused("0801", "分组不存在");
        }
        return g;
    }

    private static String code(TablePacket req, String typeField, String codeField) throws TradeBook.Refused {
        String type = req.getInfoByParam(typeField);
        String code = req.getInfoByParam(codeField);
        if (code == null || code.length() == 0) {
            throw new TradeBook.Refused("-1", "缺少股票代码");
        }
        return (type == null ? "" : type) + code;
    }
}
