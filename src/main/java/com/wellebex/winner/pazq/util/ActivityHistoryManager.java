/*
 * Builds the menu items for one trade type from the trade menu configuration, in configured order.
 * Each entry's title and id come from the configuration and its icon from the activity registry.
 * The lazily created singleton keeps no state of its own, so every call reads the configuration
 * again and returns a new list.
 */
package com.wellebex.winner.pazq.util;

import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;

/**
 * 各交易类型（general、margin、futures、option）已配置的交易功能，作为菜单项给交易首页的九宫格、
 * 上一个/下一个功能的切换及底部菜单的选中判断使用；数据取自交易菜单配置（TradeMenuConfig）。
 */
public class ActivityHistoryManager {

	private static ActivityHistoryManager instance;

	public static synchronized ActivityHistoryManager getInstance() {
		if (instance == null) {
			instance = new ActivityHistoryManager();
		}
		return instance;
	}

	/**
	 * 交易类型下的功能菜单项，按配置顺序；每次返回新的列表
	 */
	public ArrayList<MenuItem2> getMenuItems(String typeKey) {
		ArrayList<MenuItem2> list = new ArrayList<MenuItem2>();
		for (TradeMenuConfig.TradeMenuItem item : TradeMenuConfig.getInstance().getItems(typeKey)) {
			ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(item.getId());
			// An id with no registered activity struct gets icon resource 0 instead of breaking
			// the whole list.
			MenuItem2 menu = new MenuItem2(0, item.getTitle(), struct == null ? 0 : struct.getIconRes(), 0);
			menu.setJumpId(item.getId());
			list.add(menu);
		}
		return list;
	}
}
