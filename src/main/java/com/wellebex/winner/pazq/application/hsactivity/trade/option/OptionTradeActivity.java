package com.wellebex.winner.pazq.application.hsactivity.trade.option;

import android.view.View;

import com.wellebex.winner.pazq.application.hsactivity.trade.base.activity.TradeMainActivity;

public class OptionTradeActivity extends TradeMainActivity {

	/**
	 * Hides the menu button.
	 */
	@Override
	protected boolean hasCustomTitleBar() {
		super.hasCustomTitleBar();

		// The quote and general/margin function lists of this page's menu bar are id lists
		// (AbstractActivity), not views: only the menu button is hidden.
		if (mineMenuButton != null) {
			mineMenuButton.setVisibility(View.GONE);
		}
		return true;
	}
}
