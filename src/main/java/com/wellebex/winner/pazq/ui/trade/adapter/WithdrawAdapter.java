/*
 * Draws one cancellable order per row from the row maps kept by TradeListAdapter. It sets name,
 * code, direction, price, amount and time through the inherited value lookup. The direction text
 * is colored from entrust_bs. The row's withdraw button gets the row map as its tag and the
 * inherited click listener, so the listener can read the order from the clicked view.
 */
package com.wellebex.winner.pazq.ui.trade.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;

import java.util.HashMap;

/**
 * 可撤委托列表：每行显示委托的股票、买卖、价格、数量和时间，行内的撤单按钮 tag 为该行（HashMap）。
 */
public class WithdrawAdapter extends TradeListAdapter {

    public WithdrawAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.withdraw_item, parent, false);
        }
        HashMap<String, String> row = rows.get(position);
        text(convertView, R.id.withdraw_item_name, value(row, "stock_name"));
        text(convertView, R.id.withdraw_item_code, value(row, "stock_code"));
        text(convertView, R.id.withdraw_item_bs, value(row, "bs_name"));
        text(convertView, R.id.withdraw_item_price, value(row, "entrust_price"));
        text(convertView, R.id.withdraw_item_amount, value(row, "entrust_amount"));
        text(convertView, R.id.withdraw_item_time, value(row, "entrust_time"));
        TextView bs = (TextView) convertView.findViewById(R.id.withdraw_item_bs);
        // entrust_bs "1" gives c_af292e; any other value, including a missing one, gives c_0073ff.
        bs.setTextColor(context.getResources().getColor(
                "1".equals(value(row, "entrust_bs")) ? R.color.c_af292e : R.color.c_0073ff));
        View button = convertView.findViewById(R.id.withdraw_item_withdraw_button);
        // Both tag and listener are set on every bind, because a recycled view may still carry the
        // previous row's map.
        button.setTag(row);
        button.setOnClickListener(clickListener);
        return convertView;
    }

    private static void text(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
