/*
 * Maps a trade structure number to a trade-menu type key and builds one MenuItem2 from each
 * TradeMenuConfig row of that type, using the row's title and setting its page id as the jump id.
 * The page-menu lookup returns only empty groups. Every caller shares one lazily created instance
 * obtained through getInstance.
 */
package com.wellebex.winner.pazq.application.navigation;

import com.wellebex.winner.pazq.config.menu.TradeMenuConfig;
import com.wellebex.winner.pazq.model.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * 结构形态（AppConfig.mode 2）的应用结构：交易类型的菜单取自交易菜单表（assets/trade_menu.tsv）；
 * 个股详情页没有配置菜单（MenuContent 各组为空）.
 */
public class AppStructure {

	/** 一类交易的菜单 */
	public static class Structure {
		public MenuItem2[] menuItems;
	}

	/** 结构号到交易菜单表的类型键：2 普通交易（结构形态的交易菜单），3 期货，4 期权，其他按普通交易 */
	private static final String[] TYPE_KEYS = { "general", "general", "general", "futures", "option" };

	private static AppStructure instance;

	/**
	 * Synchronized so that two threads asking at the same moment cannot each create their own
	 * instance.
	 */
	public static synchronized AppStructure getInstance() {
		if (instance == null) {
			instance = new AppStructure();
		}
		return instance;
	}

	/** 结构号的菜单：交易菜单表中对应类型的全部菜单项，点击进入对应页面 */
	public Structure getStructure(int type) {
		// Numbers outside 0..4, negatives included, fall back to the general menu; for example, 3
		// gives futures and 7 gives general.
		String key = type >= 0 && type < TYPE_KEYS.length ? TYPE_KEYS[type] : "general";
		List<MenuItem2> items = new ArrayList<MenuItem2>();
		for (TradeMenuConfig.TradeMenuItem item : TradeMenuConfig.getInstance().getItems(key)) {
			MenuItem2 menu = new MenuItem2(0, item.getTitle(), 0, 0);
			menu.setJumpId(item.getActivityId());
			items.add(menu);
		}
		Structure s = new Structure();
		s.menuItems = items.toArray(new MenuItem2[0]);
		return s;
	}

	/** 页面菜单：应用没有配置个股详情页菜单，各组为空 */
	public MenuContent getMenuContent(String key) {
		return new MenuContent();
	}
}
