/*
 * Shows bank-securities transfer records, one row per record with its memo, amount and date.
 * BalanceListAdapter reuses this binding unchanged for balance records.
 */
package com.wellebex.winner.pazq.pingan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.pingan.beans.response.BankSecTransQueryResponseBean;
import com.wellebex.winner.pazq.ui.common.adapter.ItemListAdapter;

import java.util.List;

/**
 * 银证转账查询记录：每笔一行（业务、金额、日期）。
 */
public class QueryRecordAdapter extends ItemListAdapter<BankSecTransQueryResponseBean.Item> {

    public QueryRecordAdapter(Context context, List<BankSecTransQueryResponseBean.Item> items) {
        super(context, items, R.layout.bank_record_item);
    }

    /**
     * Values are set as received, so a null field shows as empty text.
     */
    @Override
    protected void bind(View convertView, BankSecTransQueryResponseBean.Item item, int position) {
        ((TextView) convertView.findViewById(R.id.bank_record_item_memo)).setText(item.memo);
        ((TextView) convertView.findViewById(R.id.bank_record_item_sum)).setText(item.sum);
        ((TextView) convertView.findViewById(R.id.bank_record_item_date)).setText(item.date);
    }
}
