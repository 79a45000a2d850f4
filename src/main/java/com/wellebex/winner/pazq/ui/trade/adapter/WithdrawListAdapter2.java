/*
 * Lists cancellable margin orders using EntrustListAdapter's row maps. getView fills three columns
 * from the names that displayFields returns and tags the operation button with the row map.
 * displayFields follows the query result's title indexes when they exist, and otherwise falls back
 * to the parent's list.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.winner.pazq.R;

/**
 * 信用账户的可撤委托：三栏（每栏两个显示字段）加"撤单"按钮，按钮的 tag 为该行（字段名 -> 值）。
 */
public class WithdrawListAdapter2 extends EntrustListAdapter {

    public WithdrawListAdapter2(Context context, TradeQueryResult result) {
        super(context, result);
    }

    @Override
    protected String[] displayFields() {
        if (queryResult == null || queryResult.getTitleIndexes() == null) {
            return super.displayFields();
        }
        int[] columns = queryResult.getTitleIndexes();
        String[] fields = new String[columns.length];
        // For example, title indexes {2, 5} become the names of columns 2 and 5, in that order.
        for (int i = 0; i < columns.length; i++) {
            fields[i] = queryResult.getColumnName(columns[i]);
        }
        return fields;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.margin_withdraw_item, parent, false);
        }
        // displayFields is computed again for every row, so it always reflects the current query
        // result.
        fillColumns(convertView, rows.get(position), displayFields());
        View button = convertView.findViewById(R.id.margin_withdraw_item_operation);
        button.setTag(rows.get(position));
        button.setOnClickListener(clickListener);
        return convertView;
    }
}
