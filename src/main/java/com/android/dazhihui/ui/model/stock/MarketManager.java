package com.android.dazhihui.ui.model.stock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The markets the market screens list, by name: each with the market code its list request
 * (2955) carries, the column it is sorted by, and its sub-markets or child lists.
 * Market codes: 0 Shanghai and Shenzhen stocks, 1 Shanghai, 2 Shenzhen, 10 indices, 20 industry
 * plates, 21 concept plates, 22 all plates, 34 AH shares, 207 HK connect, 41 and 42 futures
 * exchanges; 108 asks for the members of one plate.
 */
public class MarketManager {

    // sort ids of the list request, as the market page sends them (MarketHSPlateFragment,
    // MarketHGTFragment: 1 change rate, 25 five minutes' change, 17 net inflow, 21 turnover,
    // 20 volume ratio); price and amount have no id there and take 0 and 2
    public static final int SORT_RISE = 1;
    public static final int SORT_PRICE = 0;
    public static final int SORT_AMOUNT = 2;
    public static final int SORT_TURNOVER = 21;
    public static final int SORT_INFLOW = 17;
    public static final int SORT_FIVE_MINUTES = 25;
    /** Volume ratio. */
    public static final int SORT_VOLUME = 20;

    /** Market code of a plate's members (the plate code follows in the request). */
    public static final int PLATE_MEMBERS = 108;

    private static MarketManager instance;

    private final Map<String, MarketVo> markets = new LinkedHashMap<String, MarketVo>();
    private final Map<String, ArrayList<MarketVo>> children = new LinkedHashMap<String, ArrayList<MarketVo>>();
    private final Map<String, Integer> clicks = new LinkedHashMap<String, Integer>();

    public static synchronized MarketManager getInstance() {
        if (instance == null) {
            instance = new MarketManager();
            instance.refresh();
        }
        return instance;
    }

    /** Builds the market table. */
    public synchronized void refresh() {
        markets.clear();
        children.clear();
        add(null, "沪深市场", true, 0, SORT_RISE);
        add("沪深市场", "上证A股", false, 1, SORT_RISE);
        add("沪深市场", "深证A股", false, 2, SORT_RISE);
        add(null, "股指", false, 10, SORT_RISE);
        add(null, "行业板块", false, 20, SORT_RISE);
        add(null, "概念板块", false, 21, SORT_RISE);
        add(null, "港股通", false, 207, SORT_RISE);
        add(null, "AH股", false, 34, SORT_RISE);
        add(null, "板块资金", false, 22, SORT_INFLOW);
        add(null, "个股资金", false, 0, SORT_INFLOW);
        add(null, "决策", true, 0, SORT_RISE);
        add("决策", "成交额", false, 0, SORT_AMOUNT);
        add("决策", "资金流入", false, 0, SORT_INFLOW);
        add("决策", "换手率", false, 0, SORT_TURNOVER);
        add("决策", "五分钟涨幅", false, 0, SORT_FIVE_MINUTES);
        add(null, "期货", true, 41, SORT_RISE);
        add("期货", "中金所", false, 41, SORT_RISE);
        add("期货", "上期所", false, 42, SORT_RISE);
    }

    private void add(String parent, String name, boolean hasSub, int id, int sort) {
        MarketVo vo = new MarketVo(name, false, hasSub, id);
        vo.setSortType(sort);
        markets.put(name, vo);
        if (parent != null) {
            ArrayList<MarketVo> list = children.get(parent);
            if (list == null) {
                list = new ArrayList<MarketVo>();
                children.put(parent, list);
            }
            list.add(vo);
        }
    }

    /** A copy of the market of that name, or null. */
    public synchronized MarketVo getMarketVo(String name) {
        MarketVo vo = markets.get(name);
        if (vo == null) {
            return null;
        }
        MarketVo copy = new MarketVo(vo.getName(), vo.isMenu(), vo.hasSubMarket(), vo.getId());
        copy.setSortType(vo.getSortType());
        return copy;
    }

    /** The child lists of a market (empty when it has none). */
    public synchronized ArrayList<MarketVo> getChildMarkets(String name) {
        ArrayList<MarketVo> list = children.get(name);
        return list == null ? new ArrayList<MarketVo>() : new ArrayList<MarketVo>(list);
    }

    /** The sub-markets of a market, or null when it has none. */
    public synchronized ArrayList<MarketVo> getSubMarkets(String name) {
        ArrayList<MarketVo> list = children.get(name);
        return list == null ? null : new ArrayList<MarketVo>(list);
    }

    /**
     * The page of a server-configured market tab: a link tab (type "3") is its web page, any
     * other tab the list of the market of its name.
     */
    public com.android.dazhihui.ui.screen.BaseFragment createFragment(MarketMenuVo.MenuItem2 menu) {
        android.os.Bundle bd = new android.os.Bundle();
        if ("3".equals(menu.getType())) {
            bd.putString("nexturl", menu.getUrl());
            return com.android.dazhihui.ui.screen.BrowserFragment.newInstance(bd);
        }
        MarketVo vo = getMarketVo(menu.getName());
        if (vo != null) {
            bd.putParcelable("market_vo", vo);
        }
        return com.android.dazhihui.ui.screen.stock.MarketListScreenFragment.newInstance(bd);
    }

    /** Counts a tap on a market entry ("more" of a list, a tab). */
    public synchronized void recordClick(String group, String name) {
        String key = group + "/" + name;
        Integer n = clicks.get(key);
        clicks.put(key, n == null ? 1 : n + 1);
    }
}
