/*
 * Code input dropdown of "code-name" strings. getStockInfo finds the stock from an item's text by
 * its code part.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellebex.winner.pazq.model.StockInfo;

import java.util.Map;

/**
 * 代码输入框的候选列表："代码-名称"，按输入过滤；getStockInfo 取某个代码的证券。
 */
public class StockSearchAdapter extends ArrayAdapter<String> {

    private final Map<String, StockInfo> stocks;

    public StockSearchAdapter(Context context, Map<String, StockInfo> stocks, String[] items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        this.stocks = stocks;
    }

    /** 候选项对应的证券，候选项为"代码-名称" */
    public StockInfo getStockInfo(String item) {
        if (item == null) {
            return null;
        }
        // "600000-ABC" looks up "600000"; text with no hyphen, or with one at index 0, is looked
        // up whole.
        int p = item.indexOf('-');
        return stocks.get(p > 0 ? item.substring(0, p) : item);
    }
}
