/*
 * Margin entrust screen that sets up a non-market-price entrust of type 1 in collateral mode with
 * the collateral_sell label, hides the back button, and logs sell_button after super.onSubmit
 * returns.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class CollateralSellActivity extends MarginEntrustActivity {
	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	protected void initEntrustMode() {
		setEntrustType(1);
		setIsMarketPriceEntrust(false);// 是否市价委托
		entrustWidget.setCollateral(true);
		entrustWidget.setSubmitText(R.string.collateral_sell);
	}

	@Override
	public void onSubmit() {
		super.onSubmit();
		EventTracker.onEvent(this, "sell_button", "lrtrade");
	}
}
