/*
 * Adapter for the option T-report list that binds each EntrustRow's call, exercise and put prices
 * into the three text views of trade_treport_item. Besides the usual refresh, notifyDataSetChanged
 * also calls an optional TradeTReportView.DataListener with null, so the report view hears about
 * every data change.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustRow;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeTReportView;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the option T report: call price, exercise price, put price.
 */
public class TradeReportAdapter extends ItemListAdapter<EntrustRow> {
    private TradeTReportView.DataListener dataListener;

    public TradeReportAdapter(Context context) {
        super(context, new ArrayList<EntrustRow>(), R.layout.trade_treport_item);
    }

    public void setRows(List<EntrustRow> rows) {
        // Replaces the list reference, with null becoming an empty list. Nothing is refreshed
        // until notifyDataSetChanged, which also calls the listener.
        this.items = rows == null ? new ArrayList<EntrustRow>() : rows;
    }

    public void setDataListener(TradeTReportView.DataListener listener) {
        this.dataListener = listener;
    }

    @Override
    protected void bind(View convertView, EntrustRow row, int position) {
        ((TextView) convertView.findViewById(R.id.treport_call_price)).setText(row.getCallPrice());
        ((TextView) convertView.findViewById(R.id.treport_exercise_price)).setText(row.getExercisePrice());
        ((TextView) convertView.findViewById(R.id.treport_put_price)).setText(row.getPutPrice());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The listener runs after the base refresh and receives null rather than the data, so it
        // has to read the rows itself.
        if (dataListener != null) {
            dataListener.onDataChanged(null);
        }
    }
}
