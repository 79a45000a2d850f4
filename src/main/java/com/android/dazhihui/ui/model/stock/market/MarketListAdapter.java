/*
 * Keeps its own copy of the rows, draws each row as four text cells and passes taps to a callback.
 * The constructor and setData both copy into one list, and a null list leaves it empty. getView
 * takes the cell texts from cells(), so a subclass changes a column by overriding that one method.
 * The adapter itself only stores index, for subclasses to read.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of a market tab (a ranking, a market's first rows): name, last price, change rate and
 * a fourth column; a tapped row goes to the callback with the list and its position.
 */
public class MarketListAdapter extends BaseAdapter {

    /** Told of a tapped row. */
    public interface DataCallback {
        void onItemClick(List<MarketStockVo> list, int position);
    }

    /**
     * Filled by copying, so adding to or removing from the caller's list afterwards does not
     * change the rows shown.
     */
    protected final List<MarketStockVo> list = new ArrayList<MarketStockVo>();
    protected final int index;
    protected final Context context;
    protected final DataCallback callback;

    public MarketListAdapter(List<MarketStockVo> list, int index, Context context, DataCallback callback) {
        if (list != null) {
            this.list.addAll(list);
        }
        this.index = index;
        this.context = context;
        this.callback = callback;
    }

    public void setData(List<MarketStockVo> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<MarketStockVo> getData() {
        return list;
    }

    /**
     * A null callback or an out-of-range position is ignored. The callback gets a fresh copy of
     * the rows, so it may keep or alter that list without touching the adapter's.
     */
    public void onItemClick(int position) {
        if (callback != null && position >= 0 && position < list.size()) {
            callback.onItemClick(new ArrayList<MarketStockVo>(list), position);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Texts of the four cells. */
    protected String[] cells(MarketStockVo vo) {
        return new String[]{vo.getStockName(), vo.getZx(), vo.getZf(), vo.getCje()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.market_list_item, parent, false);
        MarketStockVo vo = list.get(position);
        String[] texts = cells(vo);
        int[] ids = {R.id.market_list_cell0, R.id.market_list_cell1, R.id.market_list_cell2, R.id.market_list_cell3};
        for (int i = 0; i < ids.length; i++) {
            TextView t = (TextView) v.findViewById(ids[i]);
            t.setText(texts[i]);
            // Only the second and third cells take the row's color; the name and the fourth cell
            // keep the layout's color.
            if (i == 1 || i == 2) {
                t.setTextColor(vo.getColor());
            }
        }
        return v;
    }
}
