/*
 * Inflates a bottom bar with index, exchange, buy, sell, trade and more entries, and registers
 * this widget as the click listener on four of them. Only the constructor taking Context and
 * AttributeSet exists, so the bar is meant to be created from a layout.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.common.widget.BaseWidget;

public class StockBottomWidget extends BaseWidget implements View.OnClickListener {
    private ViewGroup indexLayout;

    private ViewGroup exchangeLayout;

    private ViewGroup buyLayout;

    private TextView buyText;

    private ViewGroup sellLayout;

    private TextView sellText;

    private ViewGroup tradeLayout;

    private TextView tradeText;

    private ViewGroup moreLayout;

    private TextView moreText;

    public StockBottomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        initChildViews();
    }

    /**
     * Every view is looked up once right after inflation. Only the index, buy, sell and more
     * layouts receive this listener; the exchange and trade layouts are bound but get no click
     * handler here.
     */
    private void initChildViews() {
        inflate(getContext(), R.layout.stock_bottom_layout, this);
        indexLayout = (ViewGroup) findViewById(R.id.stock_bottom_index_layout);
        exchangeLayout = (ViewGroup) findViewById(R.id.stock_bottom_exchange_layout);
        buyLayout = (ViewGroup) findViewById(R.id.stock_bottom_buy_layout);
        buyText = (TextView) findViewById(R.id.stock_bottom_buy_text);
        sellLayout = (ViewGroup) findViewById(R.id.stock_bottom_sell_layout);
        sellText = (TextView) findViewById(R.id.stock_bottom_sell_text);
        tradeLayout = (ViewGroup) findViewById(R.id.stock_bottom_trade_layout);
        tradeText = (TextView) findViewById(R.id.stock_bottom_trade_text);
        moreLayout = (ViewGroup) findViewById(R.id.stock_bottom_more_layout);
        moreText = (TextView) findViewById(R.id.stock_bottom_more_text);

        indexLayout.setOnClickListener(this);
        buyLayout.setOnClickListener(this);
        sellLayout.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
