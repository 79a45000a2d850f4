/*
 * Looks up the five TextViews of an already-listed row once, then fills them from a ListBean on
 * each bind.
 */
package com.wellebex.winner.pazq.ui.trade.holder;

import android.view.View;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.bean.AlreadyMarketStock;

import java.util.Locale;

/** One already-listed new stock: name and code, issue price, listing date, first-day change. */
public class AlreadyMarketViewHolder {

    private final TextView name, code, price, date, rate;

    public AlreadyMarketViewHolder(View row) {
        name = (TextView) row.findViewById(R.id.already_market_item_name);
        code = (TextView) row.findViewById(R.id.already_market_item_code);
        price = (TextView) row.findViewById(R.id.already_market_item_price);
        date = (TextView) row.findViewById(R.id.already_market_item_date);
        rate = (TextView) row.findViewById(R.id.already_market_item_rate);
    }

    public void bind(AlreadyMarketStock.ResultBean.ListBean stock, int position) {
        name.setText(stock.getSecurityName());
        code.setText(stock.getSecurityCode());
        // Locale.US keeps a dot as the decimal separator whatever the device locale.
        price.setText(String.format(Locale.US, "%.2f", stock.getIssuePrice()));
        // Only null becomes "--"; an empty date prints as empty text.
        date.setText(stock.getMarketDate() == null ? "--" : stock.getMarketDate());
        // The + flag always shows a sign: 0.1234 becomes +12.34% and -0.05 becomes -5.00%.
        rate.setText(String.format(Locale.US, "%+.2f%%", stock.getSubChangeRate() * 100));
    }
}
