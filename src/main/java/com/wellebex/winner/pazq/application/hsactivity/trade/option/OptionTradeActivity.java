package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import android.view.View;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;

public class OptionTradeActivity extends TradeMainActivity {

	/**
	 * Shows the general and margin switch and hides the menu and quote buttons.
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();

		mineMenuButton.setVisibility(View.GONE);
		quoteFunctionIds.setVisibility(View.GONE);
		generalAndMarginIds.setVisibility(View.VISIBLE);
		return true;
	}
}
