/*
 * Supplies the entry list for a menu screen built by BaseMenuActivity and hides its title bar; the
 * activity id chooses which of two lists from the MenuDataManager singleton is shown.
 */
package com.wellebex.winner.pazq.ui.trade.activity.hkex;

import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 港股通查询菜单界面
 */
public class HKQueryMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		// Only the exact id "17-1:4" gets the other query list; equals is called on the literal,
		// so a null id also falls back to the default list.
		if ("17-1:4".equals(getActivityId())) {
			return MenuDataManager.getInstance().getOtherQueryMenuList();
		}
		return MenuDataManager.getInstance().getQueryMenuList();
	}

    @Override
    public void setTitleView(PATitleView titleView) {
        titleView.setTitleVisible(false);
    }

}
