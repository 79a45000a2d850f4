/*
 * Dropdown adapter with filtering. all holds the full stock list, and shown holds the rows
 * currently displayed, starting as the same list. getFilter's filter keeps stocks whose code
 * starts with the typed text or whose name contains it. publishResults swaps shown and redraws,
 * and convertResultToString puts only the code into the input once a row is chosen.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.wellebex.winner.pazq.data.model.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码输入框的下拉候选："代码 名称"，按输入的代码前缀过滤；选中后输入框填入代码。
 */
public class StockSuggestAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;
    private final List<Stock> all;
    private List<Stock> shown;

    public StockSuggestAdapter(Context context, ArrayList<Stock> stocks) {
        this.inflater = LayoutInflater.from(context);
        // Both fields start as the same list; filtering only ever replaces shown and never changes
        // all.
        this.all = stocks;
        this.shown = stocks;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The built-in dropdown layout's root is a TextView, which is why the view is cast
            // directly.
            convertView = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        Stock stock = shown.get(position);
        ((TextView) convertView).setText(stock.getCode() + " " + stock.getStockName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Stock> list = new ArrayList<Stock>();
                // Input is trimmed, and an empty prefix matches every stock because startsWith("")
                // is true, so clearing the input restores the full list.
                String prefix = constraint == null ? "" : constraint.toString().trim();
                for (Stock stock : all) {
                    // Code matches by prefix but name matches anywhere, so "00" keeps codes
                    // starting with 00 and names containing 00.
                    if (stock.getCode().startsWith(prefix) || stock.getStockName().contains(prefix)) {
                        list.add(stock);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The filtered list replaces shown, and notifying redraws the dropdown with it.
                shown = (List<Stock>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // This string is what the input field shows after a suggestion is picked.
                return ((Stock) resultValue).getCode();
            }
        };
    }
}
