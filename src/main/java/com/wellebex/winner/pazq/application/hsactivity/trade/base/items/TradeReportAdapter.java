package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustRow;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeTReportView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the option T report: call price, exercise price, put price.
 */
public class TradeReportAdapter extends BaseAdapter {
    private final Context context;
    private List<EntrustRow> rows = new ArrayList<EntrustRow>();
    private TradeTReportView.DataListener dataListener;

    public TradeReportAdapter(Context context) {
        this.context = context;
    }

    public void setRows(List<EntrustRow> rows) {
        this.rows = rows == null ? new ArrayList<EntrustRow>() : rows;
    }

    public void setDataListener(TradeTReportView.DataListener listener) {
        this.dataListener = listener;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.trade_treport_item, parent, false);
        }
        EntrustRow row = rows.get(position);
        ((TextView) convertView.findViewById(R.id.treport_call_price)).setText(row.getCallPrice());
        ((TextView) convertView.findViewById(R.id.treport_exercise_price)).setText(row.getExercisePrice());
        ((TextView) convertView.findViewById(R.id.treport_put_price)).setText(row.getPutPrice());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (dataListener != null) {
            dataListener.onDataChanged(null);
        }
    }
}
