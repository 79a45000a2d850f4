/*
 * Normal-order sell form that attaches its sell layout in inflate, then runs the loadViews
 * inherited from TradeNormalEntrustView.
 */
package com.wellebex.winner.pazq.pingan.view;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeNormalEntrustView;

/**
 * 普通委托卖出布局
 * 
 */
public class PATradeNormalSellEntrustView extends TradeNormalEntrustView {

	public PATradeNormalSellEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeNormalSellEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PATradeNormalSellEntrustView(Context context) {
		super(context);
	}

	@Override
	protected void inflate(Context context) {
		// Static View.inflate adds the layout as children of this view before loadViews runs.
		inflate(context, com.wellebex.winner.pazq.R.layout.pazq_trade_normal_entrust_sell_view, this);
		loadViews();
	}
}
