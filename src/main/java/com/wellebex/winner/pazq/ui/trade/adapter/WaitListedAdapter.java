/*
 * Adapts a list of WaitListedStock entries to rows inflated from wait_listed_item. Each row is
 * bound by a WaitListedViewHolder that is created once per row view and kept in its tag. The
 * no-argument getView is separate from this row path: it returns a new WaitListedView and does not
 * hand it this adapter's list.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.WaitListedStock;
import com.wellebex.winner.pazq.ui.trade.holder.WaitListedViewHolder;
import com.wellebex.winner.pazq.ui.trade.view.WaitListedView;

import java.util.List;

/**
 * Rows of the new stocks waiting for listing (待上市); {@link #getView()} gives the tab's list view.
 */
public class WaitListedAdapter extends BaseAdapter {

    private final Context context;
    private final List<WaitListedStock.ResultBean.ListBean> list;

    public WaitListedAdapter(Context context, List<WaitListedStock.ResultBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /** The tab's view, which loads its pages itself. */
    public View getView() {
        // A new view is made on each call, so a caller that needs one instance must keep the view
        // it got.
        return new WaitListedView(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getBean is never reached for it through the list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    public WaitListedStock.ResultBean.ListBean getBean(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WaitListedViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.wait_listed_item, parent, false);
            // The holder is stored in the tag so that a recycled row skips the findViewById
            // lookups in the holder constructor.
            holder = new WaitListedViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WaitListedViewHolder) convertView.getTag();
        }
        holder.bind(getBean(position), position);
        return convertView;
    }
}
