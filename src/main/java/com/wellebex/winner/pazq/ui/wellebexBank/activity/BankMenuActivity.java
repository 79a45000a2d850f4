/*
 * Shows the bank transfer menu using entries taken from MenuDataManager. Tapping an entry opens
 * the page named by its action and passes the entry's title. For three specific actions it also
 * passes a fromActivity extra, and two of those also get a key_bank flag, true for one and false
 * for the other.
 */
package com.wellebex.winner.pazq.ui.wellebexBank.activity;

import android.content.Intent;

import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.common.view.ScrollListView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 银证转账首页
 *
 */
public class BankMenuActivity extends BaseMenuActivity {

	@Override
	public void setTitleView(PATitleView titleView) {
		// 标题栏不做额外设置
	}

	@Override
	public List<EntryBean> getListData() {
		return MenuDataManager.getInstance().getBankMenuList();
	}

	@Override
	public void onItemClick(ScrollListView listView, int pos) {
		// Entries without an action do nothing when tapped.
		final String action = adapter.getEntry(pos).action;
		String title = adapter.getEntry(pos).title;
		Intent intent = new Intent();
		intent.putExtra("title", title);
		if (action != null) {
			if (action.equals("5-21-6-1")) {
				intent.putExtra("key_bank", true);
				intent.putExtra("fromActivity", "5-21-6-1");
			} else if (action.equals("5-21-6-2")) {
				intent.putExtra("key_bank", false);
				intent.putExtra("fromActivity", "5-21-6-2");
			} else if (action.equals("5-21-6-4")) {
				intent.putExtra("fromActivity", "5-21-6-4");
			}
			// All other actions open with only the title extra.
			PageNavigator.openPage(this, action, intent);
		}
	}

}
