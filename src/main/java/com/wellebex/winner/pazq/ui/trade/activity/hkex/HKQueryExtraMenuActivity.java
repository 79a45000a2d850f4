/*
 * Second-level Hong Kong query menu: activity id "17-1:5" gets the special query menu from
 * MenuDataManager, any other id gets the regular one, and the title bar hides its back button.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 功能：港股查询二级菜单
 */
public class HKQueryExtraMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		if ("17-1:5".equals(getActivityId())) {
			return MenuDataManager.getInstance().getSpecialQueryMenu();
		} else {
			return MenuDataManager.getInstance().getQueryMenu();
		}
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setBackVisible(false);
	}

}
