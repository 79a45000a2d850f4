/*
 * Margin entrust screen that sets up a non-market-price entrust of type 0 in collateral mode with
 * the collateral_buy submit label, hides the back button, and logs a buy_button event after each
 * submit.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import android.os.Bundle;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;

public class CollateralBuyActivity extends MarginEntrustActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	protected void initEntrustMode() {
		setEntrustType(0);
		setIsMarketPriceEntrust(false);// 是否市价委托
		entrustWidget.setCollateral(true);
		entrustWidget.setSubmitText(R.string.collateral_buy);
	}

	@Override
	public void onSubmit() {
		super.onSubmit();
		// Logged only once super.onSubmit has returned.
		EventTracker.onEvent(this, "buy_button", "lrtrade");
	}
}
