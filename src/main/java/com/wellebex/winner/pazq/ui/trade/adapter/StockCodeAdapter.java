/*
 * Feeds a code input dropdown of "code-name" strings through ArrayAdapter, with a map from those
 * same strings to StockInfo. getStockInfo checks position against getCount, which counts the
 * filtered items after filtering. It then looks the item string up in the map.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellebex.armo.quote.StockInfo;

import java.util.Map;

/**
 * 代码输入框的候选列表："代码-名称"，按输入过滤；getStockInfo 取（过滤后）第 position 项的证券。
 */
public class StockCodeAdapter extends ArrayAdapter<String> {

    private final Map<String, StockInfo> stocks;

    public StockCodeAdapter(Context context, Map<String, StockInfo> stocks, String[] items) {
        super(context, android.R.layout.simple_dropdown_item_1line, items);
        this.stocks = stocks;
    }

    public StockInfo getStockInfo(int position) {
        // The displayed string is the map key, so the map keys must equal the item strings
        // exactly; an out-of-range position gives null.
        return position >= 0 && position < getCount() ? stocks.get(getItem(position)) : null;
    }
}
