package com.wellebex.winner.pazq.application.hsactivity.trade.stockrepurchase.item;

import android.content.Context;

/**
 * The holdings of RepurchaseBucangAddActivity that can top up a pledge: each row shows the stock and
 * the shares held, and takes the shares added. The contract's market value is what the top-up is
 * measured against; the rows do not show it.
 */
public class MarketValueAdapter extends RepurchaseStockAdapter {

	public MarketValueAdapter(Context context) {
		super(context, "enable_amount");
	}

	public MarketValueAdapter(Context context, String marketValue) {
		this(context);
	}
}
