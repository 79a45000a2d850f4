/*
 * Reuses the margin stock buy flow, but its showRiskStockNotice override swaps in the new-stock
 * layout.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.securitiesmargin;

import com.wellebex.winner.pazq.R;

public class MarginNewStockRationActivity extends MarginStockBuyActivity {


	@Override
	protected void showRiskStockNotice(){
		setContentView(R.layout.trade_stock_buynewstock_activity);
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "新股配售";
	}

}
