/*
 * Five-tab collateral trading container on StockTabActivity, with ids "3-2-1:0" to "3-2-1:4" and
 * titles from collateral_trade_tab_items; each page change sends a tracking event named for the
 * selected tab.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class CollateralTradeTabActivity extends StockTabActivity {
	@Override
	protected String[] getTabIds() {
		String[] tagIds = new String[] {
				"3-2-1:0",
				"3-2-1:1",
				"3-2-1:2",
				"3-2-1:3",
				"3-2-1:4" };
		return tagIds;
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.collateral_trade_tab_items);
	}

	@Override
	public void onPageSelected(int currentPosition) {
		super.onPageSelected(currentPosition);

		// The id is compared after super.onPageSelected runs; ids outside the five listed send no
		// event, so a new tab needs both an entry in getTabIds and a branch here.
		if (currentActivityId2.equals("3-2-1:0")) {
			EventTracker.onEvent(this, "buy_tab", "lrtrade");
		} else if (currentActivityId2.equals("3-2-1:1")) {
			EventTracker.onEvent(this, "sell_tab", "lrtrade");
		} else if (currentActivityId2.equals("3-2-1:2")) {
			EventTracker.onEvent(this, "cancel_tab", "lrtrade");
		} else if (currentActivityId2.equals("3-2-1:3")) {
			EventTracker.onEvent(this, "position_tab", "lrtrade");
		} else if (currentActivityId2.equals("3-2-1:4")) {
			EventTracker.onEvent(this, "query_tab", "lrtrade");
		}
	}

}
