/*
 * Adapter for the list of already-listed new stocks, keeping one AlreadyMarketViewHolder per
 * recycled row. getView() without arguments instead builds a fresh AlreadyMarketView for the tab.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.AlreadyMarketStock;
import com.wellebex.winner.pazq.ui.trade.holder.AlreadyMarketViewHolder;
import com.wellebex.winner.pazq.ui.trade.view.AlreadyMarketView;

import java.util.List;

/**
 * Rows of the already-listed new stocks (已上市); {@link #getView()} gives the tab's list view.
 */
public class AlreadyMarketAdapter extends BaseAdapter {

    private final Context context;
    private final List<AlreadyMarketStock.ResultBean.ListBean> list;

    public AlreadyMarketAdapter(Context context, List<AlreadyMarketStock.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /** The tab's view, which loads its pages itself. */
    public View getView() {
        // Each call creates a new view rather than returning a cached one.
        return new AlreadyMarketView(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getStock(position);
    }

    public AlreadyMarketStock.ResultBean.ListBean getStock(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlreadyMarketViewHolder holder;
        // Rows are inflated once and keep their holder in the tag; recycled rows reuse it and are
        // rebound to the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.already_market_item, parent, false);
            holder = new AlreadyMarketViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AlreadyMarketViewHolder) convertView.getTag();
        }
        holder.bind(getStock(position), position);
        return convertView;
    }
}
