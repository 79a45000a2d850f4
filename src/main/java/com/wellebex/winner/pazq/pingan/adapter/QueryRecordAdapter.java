package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;

import java.util.List;

/**
 * 银证转账查询记录：每笔一行（业务、金额、日期）。
 */
public class QueryRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<BankSecTransQueryResponseBean.Item> items;

    public QueryRecordAdapter(Context context, List<BankSecTransQueryResponseBean.Item> items) {
        this.context = context;
        this.items = items;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bank_record_item, parent, false);
        }
        BankSecTransQueryResponseBean.Item item = items.get(position);
        ((TextView) convertView.findViewById(R.id.bank_record_item_memo)).setText(item.memo);
        ((TextView) convertView.findViewById(R.id.bank_record_item_sum)).setText(item.sum);
        ((TextView) convertView.findViewById(R.id.bank_record_item_date)).setText(item.date);
        return convertView;
    }
}
