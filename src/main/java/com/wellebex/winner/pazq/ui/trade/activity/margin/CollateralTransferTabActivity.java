/*
 * Two-tab collateral transfer container on StockTabActivity, with tab ids "3-2-6:0" and "3-2-6:1"
 * and titles from collateral_transfer_tab_items.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.R;
import com.wellebex.winner.pazq.ui.trade.activity.StockTabActivity;

public class CollateralTransferTabActivity extends StockTabActivity {
	@Override
	protected String[] getTabIds() {
		String[] tagIds = new String[] { "3-2-6:0",
				"3-2-6:1" };
		return tagIds;
	}

	@Override
	protected String[] getTabTitles() {
		return getResources().getStringArray(R.array.collateral_transfer_tab_items);
	}

}
