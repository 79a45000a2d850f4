/*
 * Drop-down adapter that shows each MarketVo's name as one padded TextView row; a null list
 * becomes an empty one, so getCount returns 0.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.MarketVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-markets of a market for the header's drop-down: one line per market name.
 */
public class MarketPopupAdapter extends BaseAdapter {

    private final Context context;
    private final List<MarketVo> markets;

    public MarketPopupAdapter(Context context, ArrayList<MarketVo> markets) {
        this.context = context;
        // Stores the caller's list itself, so edits the caller makes later show once
        // notifyDataSetChanged is called.
        this.markets = markets == null ? new ArrayList<MarketVo>() : markets;
    }

    @Override
    public int getCount() {
        return markets.size();
    }

    @Override
    public MarketVo getItem(int position) {
        return markets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; the padding is in raw pixels, not
        // dp.
        TextView v = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        v.setPadding(24, 16, 24, 16);
        v.setText(markets.get(position).getName());
        return v;
    }
}
