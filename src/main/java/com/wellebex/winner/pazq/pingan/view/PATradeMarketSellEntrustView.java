/*
 * Market-order sell form that inflates its own layout into this view, then runs the loadViews it
 * inherits unchanged.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeMarketEntrustView;

/**
 * 市价委托卖出布局
 * 
 */
public class PATradeMarketSellEntrustView extends TradeMarketEntrustView {

	public PATradeMarketSellEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeMarketSellEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PATradeMarketSellEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflate(Context context) {
		// The layout must be attached before loadViews looks up its children.
		inflate(context,com.wellebex.winner.pazq.R.layout.pazq_trade_market_sell_entrust_view, this);
		loadViews();

	}

}
