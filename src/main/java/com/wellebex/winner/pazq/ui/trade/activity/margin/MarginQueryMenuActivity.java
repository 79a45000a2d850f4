/*
 * Menu screen whose entries come from the MenuDataManager singleton, with the title hidden.
 * openEntry first lets the base class open an entry. It then records one analytics event chosen by
 * matching the entry's action string exactly. Actions not listed record nothing.
 */
package com.wellebex.winner.pazq.ui.trade.activity.margin;

import com.wellebex.winner.pazq.common.util.EventTracker;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

public class MarginQueryMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		return MenuDataManager.getInstance().getMenuEntries();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitleVisible(false);
	}

	@Override
	protected void openEntry(EntryBean entry) {
		// A null entry returns before the base class is called, so nothing is opened or recorded.
		if (entry == null) {
			return;
		}
		// The entry is opened before its event is recorded. Actions "3-2-1-4-9" and "3-2-1-4-10"
		// are tracked under "Function_Trade_ContractExtend". Every other listed action is tracked
		// under "lrtrade".
		super.openEntry(entry);
		if ("3-2-1-4-1".equals(entry.action)) {
			EventTracker.onEvent(this, "query_todayentrusttrade",
					"lrtrade");
		} else if ("3-2-1-4-2".equals(entry.action)) {
			EventTracker.onEvent(this, "query_todayturnovertrade",
					"lrtrade");
		} else if ("3-2-1-4-3".equals(entry.action)) {
			EventTracker.onEvent(this, "query_todayturnovertradetotal",
					"lrtrade");
		} else if ("3-2-1-4-4".equals(entry.action)) {
			EventTracker.onEvent(this, "query_historyentrusttrade",
					"lrtrade");
		} else if ("3-2-1-4-5".equals(entry.action)) {
			EventTracker.onEvent(this, "query_historyturnovertrade",
					"lrtrade");
		} else if ("3-2-1-4-6".equals(entry.action)) {
			EventTracker.onEvent(this, "query_historyturnovertradetotal",
					"lrtrade");
		} else if ("3-2-1-4-9".equals(entry.action)) {
			EventTracker.onEvent(this, "ContractExtend_Applyquery3",
					"Function_Trade_ContractExtend");
		} else if ("3-2-1-4-10".equals(entry.action)) {
			EventTracker.onEvent(this, "ContractExtend_Unfinishedcontract2",
					"Function_Trade_ContractExtend");
		} else if ("3-2-1-4-7".equals(entry.action)) {
			EventTracker.onEvent(this, "query_money",
					"lrtrade");
		} else if ("3-2-1-4-8".equals(entry.action)) {
			EventTracker.onEvent(this, "query_limit",
					"lrtrade");
		}
	}
}
