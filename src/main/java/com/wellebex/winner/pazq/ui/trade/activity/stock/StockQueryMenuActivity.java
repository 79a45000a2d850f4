/*
 * Menu screen for stock queries that hides the title bar and takes its entries from the shared
 * MenuDataManager instance, leaving layout and item handling to BaseMenuActivity.
 */
package com.wellebex.winner.pazq.ui.trade.activity.stock;

import android.os.Bundle;

import com.wellebex.winner.pazq.data.bean.EntryBean;
import com.wellebex.winner.pazq.ui.common.view.PATitleView;
import com.wellebex.winner.pazq.ui.trade.activity.BaseMenuActivity;
import com.wellebex.winner.pazq.ui.trade.menu.MenuDataManager;

import java.util.List;

/**
 * 功能: 股票查询菜单
 * 
 */
public class StockQueryMenuActivity extends BaseMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setTitleView(PATitleView titleView) {
		titleView.setTitleVisible(false);
	}

	@Override
	public List<EntryBean> getListData() {
		// The manager's list is returned as is, with no copy or filtering here.
		return MenuDataManager.getInstance().getStockQueryMenuList();
	}
}
