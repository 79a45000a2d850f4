/*
 * Menu of securities-return entries. The list comes from MenuDataManager's securities entries and
 * the back button is hidden. On each tap, after the base class handles it, a tracking event is
 * logged, chosen by the entry's action string.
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
 * 返还证券
 */
public class RedeliverySecuritiesMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		return MenuDataManager.getInstance().getSecuritiesEntries();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

	@Override
	public void onItemClick(ScrollListView listView, int position) {
		super.onItemClick(listView, position);
		EntryBean data = adapter.getEntry(position);

		// Because the literals call equals, a null or unlisted action logs nothing instead of
		// throwing.
		if ("3-2-5-2:0".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Returnstock", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-2:1".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Buystock", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-8".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Stocklist", "Function_Trade_ReturnInterest");
		}else if ("3-2-5-6".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest_Stockcheck", "Function_Trade_ReturnInterest");
		}else if ("3-2-1-4-11".equals(data.action)) {
			EventTracker.onEvent(this, "ReturnInterest", "Page_Trade_ReturnInterest");
		}
	}
}
