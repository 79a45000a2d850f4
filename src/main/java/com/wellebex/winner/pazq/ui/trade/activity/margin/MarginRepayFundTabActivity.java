/*
 * Tab screen with four tabs whose ids run from "3-2-5-1:0" to "3-2-5-1:3" and whose titles come
 * from the margin_repay_fund_tab_items array resource.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class MarginRepayFundTabActivity extends StockTabActivity {

	@Override
	protected String[] getTabIds() {
		// Each id ends in its tab position after the colon, 0 to 3, in the same order as the title
		// array.
		return new String[] { "3-2-5-1:0", "3-2-5-1:1", "3-2-5-1:2",
				"3-2-5-1:3" };
	}

	@Override
	protected String[] getTabTitles() {
		return getResources()
				.getStringArray(R.array.margin_repay_fund_tab_items);
	}
}
