/*
 * Shows bank-securities transfer records one per row. The memo, sum and date strings are displayed
 * exactly as the reply gives them, with no formatting.
 */
package com.wellebex.winner.pazq.ui.bank.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.bean.response.GetBankSecTransRecordResponseBean;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 银证转账流水：每笔一行（业务、金额、日期）。
 */
public class BankRecordAdapter extends ItemListAdapter<GetBankSecTransRecordResponseBean.Item> {

    public BankRecordAdapter(Context context, List<GetBankSecTransRecordResponseBean.Item> records) {
        super(context, records, R.layout.bank_record_item);
    }

    @Override
    protected void bind(View convertView, GetBankSecTransRecordResponseBean.Item item, int position) {
        ((TextView) convertView.findViewById(R.id.bank_record_item_memo)).setText(item.memo);
        ((TextView) convertView.findViewById(R.id.bank_record_item_sum)).setText(item.sum);
        ((TextView) convertView.findViewById(R.id.bank_record_item_date)).setText(item.date);
    }
}
