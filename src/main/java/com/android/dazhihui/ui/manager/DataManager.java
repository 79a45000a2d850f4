/*
 * Process-wide holder for the detail screen's stock pages and the recently viewed list.
 * setStockList copies the given list and clamps the current index, and getPageType reads one
 * page's type. SearchHistory keeps up to twenty entries as one semicolon-joined string in
 * LocalStorage and saves on each add. Page methods synchronize on the DataManager instance, and
 * history methods on the SearchHistory instance.
 */
package com.android.dazhihui.ui.manager;

import com.android.dazhihui.storage.local.LocalStorage;
import com.android.dazhihui.ui.model.stock.StockVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 个股图表用的共享数据：打开个股详情时的股票列表（左右切换的各页）和最近看过的股票。
 */
public class DataManager {

    private static DataManager sInstance;

    /**
     * getStockList returns this vector itself, so callers share it and can change it.
     */
    private final Vector<StockVo> stockList = new Vector<StockVo>();
    private int currentIndex = 0;
    private final SearchHistory searchHistory = new SearchHistory();

    private DataManager() {
    }

    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    public synchronized void setStockList(Vector<StockVo> list, int index) {
        stockList.clear();
        if (list != null) {
            stockList.addAll(list);
        }
        // Clamps into 0 to size-1: index 5 with three stocks gives 2, and an empty or null list
        // gives 0 even though there is no page 0.
        currentIndex = Math.max(0, Math.min(index, stockList.size() - 1));
    }

    public synchronized Vector<StockVo> getStockList() {
        return stockList;
    }

    public synchronized int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int index) {
        // Stored as given, unlike setStockList; getPageType's bounds check is what guards later
        // reads.
        currentIndex = index;
    }

    /** 第pageIndex页股票的类型号，没有这一页为-1 */
    public synchronized int getPageType(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= stockList.size()) {
            return -1;
        }
        return stockList.get(pageIndex).getStockType();
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }

    /** 最近看过的股票，最新的在前，最多20只，保存在本地设置里 */
    public static class SearchHistory {
        private static final String KEY = "stock_browse_history";
        private static final int MAX = 20;

        public synchronized void add(String code, String name, int type) {
            if (code == null) {
                return;
            }
            List<String> items = load();
            // Pipes and semicolons are removed from the name so it cannot split the entry or the
            // list: code SH600000, name A|B and type 1 give SH600000|AB|1.
            String entry = code + "|" + (name == null ? "" : name.replace("|", "").replace(";", "")) + "|" + type;
            // Walking backwards keeps indices valid while every earlier entry for this code is
            // removed; matching on code plus | stops SH6000 from removing SH600000.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).startsWith(code + "|")) {
                    items.remove(i);
                }
            }
            items.add(0, entry);
            // Newest entries are first, so trimming from the end drops the oldest once more than
            // 20 remain.
            while (items.size() > MAX) {
                items.remove(items.size() - 1);
            }
            StringBuilder sb = new StringBuilder();
            for (String item : items) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(item);
            }
            LocalStorage storage = LocalStorage.getInstance();
            // put only stages the string; save writes it to preferences.
            storage.put(KEY, sb.toString());
            storage.save();
        }

        /** 每项为 代码|名称|类型 */
        public synchronized List<String> load() {
            List<String> items = new ArrayList<String>();
            String text = LocalStorage.getInstance().getString(KEY, "");
            // An empty stored string splits into one empty item, which is skipped, giving an empty
            // list.
            for (String item : text.split(";")) {
                if (item.length() > 0) {
                    items.add(item);
                }
            }
            return items;
        }
    }
}
