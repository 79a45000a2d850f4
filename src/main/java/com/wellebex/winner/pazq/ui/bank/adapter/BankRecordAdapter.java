package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean;

import java.util.List;

/**
 * 银证转账流水：每笔一行（业务、金额、日期）。
 */
public class BankRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<GetBankSecTransRecordResponseBean.Item> records;

    public BankRecordAdapter(Context context, List<GetBankSecTransRecordResponseBean.Item> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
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
        GetBankSecTransRecordResponseBean.Item item = records.get(position);
        ((TextView) convertView.findViewById(R.id.bank_record_item_memo)).setText(item.memo);
        ((TextView) convertView.findViewById(R.id.bank_record_item_sum)).setText(item.sum);
        ((TextView) convertView.findViewById(R.id.bank_record_item_date)).setText(item.date);
        return convertView;
    }
}
