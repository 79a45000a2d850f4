/*
 * Shows each stock as one built-in single-line row of name, two spaces and code, and sends the
 * tapped stock back as the activity result. The list is held by reference, so getCount follows
 * whatever the caller's list holds.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.model.StockInfo;

import java.util.ArrayList;

/**
 * Stocks to pick from (name and code); a tapped stock is handed back to the screen that asked
 * (result extra "stock_key"), which then closes.
 */
public class StockListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<StockInfo> stocks;

    public StockListAdapter(Context context, ArrayList<StockInfo> stocks) {
        this.context = context;
        this.stocks = stocks;
    }

    @Override
    public int getCount() {
        return stocks.size();
    }

    @Override
    public Object getItem(int position) {
        return stocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's simple_list_item_1 layout is a single TextView, which is why the row
            // is cast straight to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final StockInfo stock = stocks.get(position);
        ((TextView) convertView).setText(stock.getStockName() + "  " + stock.getCode());
        // A new listener is set on every bind, so a recycled row returns the stock it now shows
        // and not one it showed earlier.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing unless the context is an Activity, since only an Activity can
                // set a result and finish.
                if (context instanceof Activity) {
                    ((Activity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("stock_key", stock));
                    ((Activity) context).finish();
                }
            }
        });
        return convertView;
    }
}
