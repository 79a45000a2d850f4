/*
 * Tab screen with four tabs whose ids run from "3-2-5-2:0" to "3-2-5-2:3" and whose titles come
 * from the margin_repay_secu_tab_items array resource.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class MarginRepaySecuritiesTabActivity extends StockTabActivity {

	@Override
	protected String[] getTabIds() {
		return new String[] { "3-2-5-2:0", "3-2-5-2:1", "3-2-5-2:2",
				"3-2-5-2:3" };
	}

	@Override
	protected String[] getTabTitles() {
		return getResources()
				.getStringArray(R.array.margin_repay_secu_tab_items);
	}
}
