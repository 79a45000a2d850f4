package standin.http;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.dzh.DzhMarket;
import standin.dzh.DzhMarketServer;

/**
 * The dazhihui data interfaces the market screens ask for through ApiRequest (under api_url + "dzh/",
 * see dzh_host.* and dzh_api_url in the app's http_api.properties), computed from http-data.json:
 * <ul>
 * <li>wap/data/topicnews/today.json: the morning post, one topic per news item (newest first), its stars
 * from how many stocks the item names, its address the stand-in's page of that news item;</li>
 * <li>wap/data/gold/jygz.json: the market stand-in's stocks ranked by the size of their move;</li>
 * <li>api: the posted JSON names a new stock by "gpdm" (or "id"); the answer is its issue details.</li>
 * </ul>
 */
final class DzhData {

    private DzhData() {
    }

    /** The answer for a path under dzh/, or null when there is no such interface. */
    static JSONObject answer(JSONObject state, String path, JSONObject body) {
        switch (path) {
            case "wap/data/topicnews/today.json": return topics(state);
            case "wap/data/gold/jygz.json": return movers();
            case "api": return newStockDetail(state, body);
            default: return null;
        }
    }

    private static JSONObject topics(JSONObject state) {
        String root;
        try {
            root = HttpStandIn.readSettings().getProperty("server_url").trim();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        List<JSONObject> news = new ArrayList<>();
        for (Object o : state.getJSONArray("news")) {
            news.add((JSONObject) o);
        }
        news.sort((a, b) -> b.getString("showtime").compareTo(a.getString("showtime")));
        JSONArray list = new JSONArray();
        for (JSONObject n : news) {
            JSONArray codes = n.getJSONArray("codes");
            double star = Math.min(5.0, 3.0 + 0.5 * (codes == null ? 0 : codes.size()));
            list.add(new JSONObject()
                    .fluentPut("title", n.getString("title"))
                    .fluentPut("topic", n.getString("type") + "：" + n.getString("digest"))
                    .fluentPut("star", String.valueOf(star))
                    .fluentPut("time", n.getString("showtime"))
                    .fluentPut("url", root + "html/news/detail.html?infocode=" + n.getString("infocode"))
                    .fluentPut("img", root + "html/news/" + n.getString("infocode") + ".png"));
        }
        String date = news.isEmpty() ? "" : news.get(0).getString("showtime").substring(0, 10);
        return new JSONObject().fluentPut("date", date).fluentPut("data", list);
    }

    /** The market stand-in's stocks, the largest move first: code, name, last and previous close, change (%), amount (yuan). */
    private static JSONObject movers() {
        List<DzhMarket.Instrument> stocks = new ArrayList<>();
        for (DzhMarket.Instrument s : DzhMarketServer.market().all()) {
            if (s.type == 1) {
                stocks.add(s);
            }
        }
        stocks.sort((a, b) -> Double.compare(Math.abs(rate(b)), Math.abs(rate(a))));
        JSONArray list = new JSONArray();
        for (DzhMarket.Instrument s : stocks) {
            double unit = Math.pow(10, s.decimals);
            String format = "%." + s.decimals + "f";
            list.add(new JSONObject().fluentPut("code", s.code).fluentPut("name", s.name)
                    .fluentPut("price", String.format(format, s.last / unit)).fluentPut("zs", String.format(format, s.prevClose / unit))
                    .fluentPut("zf", String.format("%.2f", rate(s) * 100)).fluentPut("cje", s.amount));
        }
        return new JSONObject().fluentPut("data", list);
    }

    private static double rate(DzhMarket.Instrument s) {
        return s.prevClose == 0 ? 0 : (double) (s.last - s.prevClose) / s.prevClose;
    }

    private static JSONObject newStockDetail(JSONObject state, JSONObject body) {
        String code = body.getString("gpdm") != null ? body.getString("gpdm") : body.getString("id");
        for (Object o : state.getJSONArray("newStocks")) {
            JSONObject n = (JSONObject) o;
            if (!n.getString("securityCode").equals(code)) {
                continue;
            }
            String c = n.getString("securityCode");
            String pcode = c.startsWith("688") ? "787" + c.substring(3) : c.startsWith("6") ? "730" + c.substring(3) : c;
            JSONObject d = new JSONObject(true)
                    .fluentPut("gpdm", c).fluentPut("gpmc", n.getString("securityName"))
                    .fluentPut("pcode", pcode).fluentPut("sprice", String.format("%.2f", n.getDoubleValue("issuePrice")));
            if (n.getString("marketDate") != null && !n.getString("marketDate").isEmpty()) {
                d.put("ldate", n.getString("marketDate"));
            }
            if (n.getString("codesProfit") != null) {
                d.put("oliratio", String.format("%.4f", n.getDoubleValue("codesProfit") * 100));
            }
            if (n.containsKey("subChangeRate")) {
                d.put("srzd", String.format("%.2f%%", n.getDoubleValue("subChangeRate") * 100));
            }
            return d;
        }
        return new JSONObject().fluentPut("error", "no such new stock: " + code);
    }
}
