/*
 * Buy form of the fast-trade entrust widget, which sets direction 0 and inflates the buy layout
 * into itself.
 */
package com.wellebex.winner.pazq.ui.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.data.model.Stock;

/**
 * 快速交易买入页面
 */
public class FastTradeBuyEntrustWidget extends FastTradeEntrustWidget {

	public FastTradeBuyEntrustWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FastTradeBuyEntrustWidget(Context context, Stock stock, int price) {
		super(context, stock, price);
		this.context = context;
	}

	@Override
	protected void initView() {
		// The direction and layout are in place before super.initView() runs.
		entrustDirection = 0;
		View.inflate(getContext(), R.layout.fast_trade_buy_view, this);
		super.initView();
	}

}
