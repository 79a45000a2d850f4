/*
 * Shows account statement records from TradeListAdapter's rows, one row per record with business,
 * security name and code, date, amount and balance. Amounts go through StringUtil.formatAmount,
 * and every text is set through FundFlowAdapter.text, which turns null into an empty string.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 对账单（308）的列表：每行显示业务名称、证券名称代码、日期、发生金额和资金余额；
 * 行数据（字段名 -> 值）由 getItem 交给明细页。
 */
public class CheckBillAdapter extends TradeListAdapter {

    /**
     * Rows are left to the base class.
     */
    public CheckBillAdapter(Context context) {
        super(context);
    }

    /** Shows the caller's rows; the caller refills that list and calls notifyDataSetChanged. */
    public CheckBillAdapter(Context context, List<HashMap<String, String>> rows) {
        super(context);
        this.rows = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.check_bill_item, parent, false);
        }
        HashMap<String, String> row = rows.get(position);
        FundFlowAdapter.text(convertView, R.id.check_bill_item_business_name, value(row, "business_name"));
        FundFlowAdapter.text(convertView, R.id.check_bill_item_name, value(row, "stock_name"));
        FundFlowAdapter.text(convertView, R.id.check_bill_item_code, value(row, "stock_code"));
        // Reads the date field, while the fund flow list reads business_date.
        FundFlowAdapter.text(convertView, R.id.check_bill_item_date, value(row, "date"));
        // Only the two amounts are formatted; the other fields show as received.
        FundFlowAdapter.text(convertView, R.id.check_bill_item_occur_balance, StringUtil.formatAmount(value(row, "occur_balance")));
        FundFlowAdapter.text(convertView, R.id.check_bill_item_post_balance, StringUtil.formatAmount(value(row, "post_balance")));
        return convertView;
    }
}
