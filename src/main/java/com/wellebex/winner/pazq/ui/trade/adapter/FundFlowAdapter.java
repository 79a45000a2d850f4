/*
 * Shows fund flow records from TradeListAdapter's rows, reading business name, business date, two
 * amounts and a remark. Amounts go through StringUtil.formatAmount, and all text is set through
 * the static text helper, which CheckBillAdapter also uses.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.StringUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 资金流水（412）的列表：每行显示业务名称、日期、发生金额、资金余额和备注。
 */
public class FundFlowAdapter extends TradeListAdapter {

    public FundFlowAdapter(Context context) {
        super(context);
    }

    /** Shows the caller's rows; the caller refills that list and calls notifyDataSetChanged. */
    public FundFlowAdapter(Context context, List<HashMap<String, String>> rows) {
        super(context);
        // The list is held by reference rather than copied.
        this.rows = rows;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fund_flow_item, parent, false);
        }
        HashMap<String, String> row = rows.get(position);
        text(convertView, R.id.fund_flow_item_business_name, value(row, "business_name"));
        // Reads business_date, while the statement list reads date.
        text(convertView, R.id.fund_flow_item_date, value(row, "business_date"));
        // Amounts are formatted; other fields show as received.
        text(convertView, R.id.fund_flow_item_occur_balance, StringUtil.formatAmount(value(row, "occur_balance")));
        text(convertView, R.id.fund_flow_item_post_balance, StringUtil.formatAmount(value(row, "post_balance")));
        text(convertView, R.id.fund_flow_item_remark, value(row, "remark"));
        return convertView;
    }

    /**
     * Package-visible so other adapters in this package reuse it; null becomes "" before reaching
     * the TextView.
     */
    static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text == null ? "" : text);
    }
}
