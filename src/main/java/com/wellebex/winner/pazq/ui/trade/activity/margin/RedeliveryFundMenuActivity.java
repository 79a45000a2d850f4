/*
 * Menu of fund-return entries. The list comes from MenuDataManager's fund entries and the back
 * button is hidden. On each tap, after the base class handles it, a tracking event is logged,
 * chosen by the entry's action string.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 返还资金
 */
public class RedeliveryFundMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		return MenuDataManager.getInstance().getFundEntries();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}
	@Override
	public void onItemClick(ScrollListView listView, int position) {
		super.onItemClick(listView, position);
		EntryBean data = adapter.getEntry(position);

		// The literal is the receiver of equals, so an entry with a null action logs nothing
		// instead of throwing. Actions not listed here also log nothing, and all five events share
		// one category.
		if ("3-2-5-1:1".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Returnmoney", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-1:0".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Sellstock", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-3".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Financelist", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-4".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Financestockcheck", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-5".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Financereturnmode", "Function_Trade_ReturnInterest");
		}
	}
}
