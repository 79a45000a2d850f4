/*
 * A sell variant that keeps all of the parent's market and limit-price entrust behaviour. The only
 * change is that inflate attaches the sell layout before loadViews binds its views.
 */
package com.wellebex.winner.pazq.pingan.view.trade;

import android.content.Context;
import android.util.AttributeSet;

import com.wellebex.winner.pazq.R;

/**
 * 定制默认股票卖出委托面板
 * 
 */
public class PATradeMarketNormalSellEntrustView extends PATradeMarketNormalEntrustView {
	
	
	public PATradeMarketNormalSellEntrustView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PATradeMarketNormalSellEntrustView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PATradeMarketNormalSellEntrustView(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate(Context context) {
		inflate(context, R.layout.pazq_trade_market_normal_entrust_sell_view, this);
		loadViews();
	}
}
