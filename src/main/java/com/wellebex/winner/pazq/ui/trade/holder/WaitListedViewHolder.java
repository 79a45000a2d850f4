/*
 * Looks up the five TextViews of a row waiting for listing once, then fills them from a ListBean
 * on each bind. The lottery-rate string is turned into a percentage.
 */
package com.wellebex.winner.pazq.ui.trade.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.WaitListedStock;

import java.util.Locale;

/** One new stock waiting for listing: name and code, issue price, listing date, lottery rate. */
public class WaitListedViewHolder {

    private final TextView name, code, price, date, rate;

    public WaitListedViewHolder(View row) {
        name = (TextView) row.findViewById(R.id.wait_listed_item_name);
        code = (TextView) row.findViewById(R.id.wait_listed_item_code);
        price = (TextView) row.findViewById(R.id.wait_listed_item_price);
        date = (TextView) row.findViewById(R.id.wait_listed_item_date);
        rate = (TextView) row.findViewById(R.id.wait_listed_item_rate);
    }

    public void bind(WaitListedStock.ResultBean.ListBean stock, int position) {
        name.setText(stock.getSecurityName());
        code.setText(stock.getSecurityCode());
        price.setText(String.format(Locale.US, "%.2f", stock.getIssuePrice()));
        // Both null and empty dates show "--".
        date.setText(TextUtils.isEmpty(stock.getMarketDate()) ? "--" : stock.getMarketDate());
        String profit = stock.getCodesProfit();
        // For example, "0.0035" gives 0.35%. A null string makes parseDouble throw
        // NullPointerException and a non-numeric one throws NumberFormatException. Both are
        // RuntimeExceptions, so either case shows "--".
        try {
            rate.setText(String.format(Locale.US, "%.2f%%", Double.parseDouble(profit) * 100));
        } catch (RuntimeException e) {
            rate.setText("--");
        }
    }
}
