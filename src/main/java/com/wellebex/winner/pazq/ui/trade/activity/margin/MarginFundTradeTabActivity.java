/*
 * Tab screen for financing trades with three tabs, whose ids pair by position with the titles in
 * margin_fund_trade_tab_items. After super.onPageSelected runs, the current tab id picks which
 * tracker event to log; any other id logs none.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class MarginFundTradeTabActivity extends StockTabActivity {

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.margin_fund_trade_tab_items);
	}

	@Override
	protected String[] getTabIds() {
		return new String[] { "3-2-2:0","3-2-2:1","3-2-2:2"};
	}
	
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (currentActivityId2.equals("3-2-2:0")) {//直接下单买入
			EventTracker.onEvent(this, "financing_buy_tab", "lrtrade");
		}
		else if (currentActivityId2.equals("3-2-2:1")) {//撤单
			EventTracker.onEvent(this, "financing_cancel_tab", "lrtrade");
		}
		else if (currentActivityId2.equals("3-2-2:2")) {
			EventTracker.onEvent(this, "financing_position_tab", "lrtrade");
		}
	}
}
