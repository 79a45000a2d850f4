/*
 * Normal-order buy form: inflate attaches the buy layout and calls loadViews, which is overridden
 * empty here, so the superclass's view binding never runs.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;

/**
 * 普通委托买入布局
 * 
 */
public class PATradeNormalBuyEntrustView extends TradeNormalEntrustView {

	public PATradeNormalBuyEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeNormalBuyEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PATradeNormalBuyEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflate(Context context) {
		inflate(context, com.wellebex.winner.pazq.R.layout.pazq_trade_normal_entrust_buy_view, this);
		loadViews();
	}

	/**
	 * Empty override: no child views are looked up after inflation.
	 */
	@Override
	protected void loadViews() {
	}

}
