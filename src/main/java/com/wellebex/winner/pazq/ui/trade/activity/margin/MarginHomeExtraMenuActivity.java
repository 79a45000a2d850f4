/*
 * Menu of further margin services whose entries come from MenuDataManager. BaseMenuActivity drives
 * the list, and this class adds an analytics event for four actions after the base click handling.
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
 * 信用交易-更多服务菜单
 *
 */
public class MarginHomeExtraMenuActivity extends BaseMenuActivity {

	@Override
	public List<EntryBean> getListData() {
		return MenuDataManager.getInstance().getMarginMoreServiceEntries();
	}

	@Override
	public void setTitleView(PATitleView titleView) {
	}

	@Override
	public void onItemClick(ScrollListView parent, int position) {
		// The base handling runs first; events below are recorded under
		// "Function_Trade_Moreservice" only for the four listed actions, and any other action logs
		// nothing here.
		super.onItemClick(parent, position);
		EntryBean bean = adapter.getEntry(position);
		if("3-2-9".equals(bean.action)){//转账

			EventTracker.onEvent(this, "Moreservice_Bank", "Function_Trade_Moreservice");
		}else if("3-2-5-5".equals(bean.action)){ //理财方式资金划拨
			EventTracker.onEvent(this, "Moreservice_Financemode", "Function_Trade_Moreservice");
		}else if("3-2-7".equals(bean.action)){ //理财代码
			EventTracker.onEvent(this, "Moreservice_Financenumber", "Function_Trade_Moreservice");
		}else if("3-2-8-4".equals(bean.action)){ //输入资金账号后验
			EventTracker.onEvent(this, "Moreservice_verifyinputnumber", "Function_Trade_Moreservice");
		}

	}
}
