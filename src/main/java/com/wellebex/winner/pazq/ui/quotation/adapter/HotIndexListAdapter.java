/*
 * Binds MarketStockVo plates to grid cells inflated from market_base_grid_item, reusing
 * convertView when one is given. The colors of the name and leading-stock lines follow the
 * inherited lookFace, while the change rate uses the plate's own color.
 */
package com.wellebex.winner.pazq.ui.quotation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.ui.model.stock.market.MarketStockVo;
import com.android.dazhihui.ui.screen.LookFace;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.adapter.HotIndexAdapter;

import java.util.List;

/**
 * Cells of the hot industries / concepts: plate name, its change rate, its leading stock.
 */
public class HotIndexListAdapter extends HotIndexAdapter {

    private final Context context;
    private final List<MarketStockVo> list;

    public HotIndexListAdapter(Context context, List<MarketStockVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView expect a non-null list and a valid
        // position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are refilled completely, since every text and color is set on each call.
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.market_base_grid_item, parent, false);
        MarketStockVo vo = list.get(position);
        TextView name = (TextView) v.findViewById(R.id.market_grid_name);
        name.setText(vo.getStockName());
        // The BLACK face uses light gray text; any other face uses dark text.
        name.setTextColor(lookFace == LookFace.BLACK ? 0xFFEDEDED : 0xFF333333);
        TextView rate = (TextView) v.findViewById(R.id.market_grid_price);
        // The view ids don't match their contents: the price id holds the plate change rate, and
        // the rate id holds the leading stock name.
        rate.setText(vo.getBkZf());
        rate.setTextColor(vo.getBkColor());
        TextView lead = (TextView) v.findViewById(R.id.market_grid_rate);
        lead.setText(vo.getCfgName());
        lead.setTextColor(lookFace == LookFace.BLACK ? 0xFF999999 : 0xFF666666);
        return v;
    }
}
