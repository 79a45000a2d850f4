/*
 * Lists fund accounts from a trade query result, one row each with a check box. setTradeQuery
 * rebuilds the rows, sets every "ischeck" to "0" and records the main account's row. getView binds
 * each row, writes check changes back into the row map and forwards them to the outside listener.
 * Callers then read selections through getItems and reach bound row views through getViewHolder.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.adapter.TradeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键归集的账号列表：每个资金账号一行（三栏，每栏两个显示字段），辅账号前有勾选框（"ischeck" 为 "1" 时选中），
 * 主账号（main_flag 为 "1"）不可勾选。
 */
public class FastTransferAdapter extends BaseAdapter {

    /** 一行的视图 */
    public static class ViewHolder {
        public final View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final Context context;
    /**
     * Kept for getView, which needs the title indexes and column names to fill the three text
     * columns.
     */
    private TradeQueryResult tradeQuery;
    private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    /**
     * Maps a position to the view most recently bound to it; cleared whenever the data is
     * replaced.
     */
    private final Map<Integer, ViewHolder> holders = new HashMap<Integer, ViewHolder>();
    private CompoundButton.OnCheckedChangeListener itemCheckedChangeListener;
    /**
     * -1 when no row has main_flag "1"; if several rows do, the last one wins.
     */
    private int masterAccountPosition = -1;

    public FastTransferAdapter(Context context, TradeQueryResult tradeQuery) {
        this.context = context;
        if (tradeQuery != null) {
            setTradeQuery(tradeQuery);
        }
    }

    public void setItemCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.itemCheckedChangeListener = listener;
    }

    public void setTradeQuery(TradeQueryResult tradeQuery) {
        this.tradeQuery = tradeQuery;
        masterAccountPosition = -1;
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // The row maps returned by readRows are changed in place, since ischeck is put into each
        // of them.
        List<HashMap<String, String>> rows = TradeListAdapter.readRows(tradeQuery);
        for (int i = 0; i < rows.size(); i++) {
            HashMap<String, String> row = rows.get(i);
            // Every reload clears earlier selections, because all rows start unchecked.
            row.put("ischeck", "0");
            if ("1".equals(row.get("main_flag"))) {
                masterAccountPosition = i;
            }
            list.add(row);
        }
        items = list;
        holders.clear();
        notifyDataSetChanged();
    }

    public List<Map<String, String>> getItems() {
        return items;
    }

    /** 主账号所在行，没有主账号时为-1 */
    public int getMasterAccountPosition() {
        return masterAccountPosition;
    }

    /** 某行已显示的视图，尚未显示时为null */
    public ViewHolder getViewHolder(int position) {
        return holders.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.multi_bank_fast_transfer_item, parent, false);
        }
        // Recorded on every bind, so the map holds the view most recently bound to this position.
        holders.put(position, new ViewHolder(convertView));
        final Map<String, String> row = items.get(position);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.selectBtn);
        // The old listener is removed before setChecked so that restoring a recycled box's state
        // does not fire the previous row's listener and overwrite that row's ischeck.
        check.setOnCheckedChangeListener(null);
        // INVISIBLE keeps the box's space in the main account's row while hiding it.
        check.setVisibility(position == masterAccountPosition ? View.INVISIBLE : View.VISIBLE);
        check.setChecked("1".equals(row.get("ischeck")));
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                row.put("ischeck", isChecked ? "1" : "0");
                if (itemCheckedChangeListener != null) {
                    itemCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        int[] columns = tradeQuery == null ? null : tradeQuery.getTitleIndexes();
        int[] ids = {R.id.trade_query_column1, R.id.trade_query_column2, R.id.trade_query_column3};
        for (int i = 0; i < ids.length; i++) {
            StringBuilder text = new StringBuilder();
            // Column i shows title indexes 2i and 2i+1 on two lines, and missing values show as
            // empty. For example, with five title indexes the third column shows only index 4,
            // because slot 5 is past the end.
            for (int k = 0; k < 2 && columns != null; k++) {
                int c = 2 * i + k;
                if (c < columns.length) {
                    String value = row.get(tradeQuery.getColumnName(columns[c]));
                    text.append(k == 0 ? "" : "\n").append(value == null ? "" : value);
                }
            }
            ((TextView) convertView.findViewById(ids[i])).setText(text.toString());
        }
        return convertView;
    }
}
