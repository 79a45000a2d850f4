/*
 * Sell form of the fast-trade entrust widget, which sets direction 1 and inflates the sell layout
 * into itself.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.model.Stock;

/**
 * 快速交易卖出页面
 */
public class FastTradeSellEntrustWidget extends FastTradeEntrustWidget {

	public FastTradeSellEntrustWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FastTradeSellEntrustWidget(Context context, Stock stock, int price) {
		super(context, stock, price);
		this.context = context;
	}

	@Override
	protected void initView() {
		// The direction and layout are in place before super.initView() runs.
		entrustDirection = 1;
		View.inflate(getContext(), R.layout.fast_trade_sell_view, this);
		super.initView();
	}

}
