/*
 * Loads a trade menu table from an asset the first time getInstance is called, then answers
 * lookups from it. The constructor parses each tab-separated line into a TradeMenuItem and builds
 * two views. The items list holds every row in file order, tab rows included. The menuMap holds
 * the first non-tab row for each id. The list queries scan items and filter by type, page and tab,
 * the id lookups read menuMap, and getTitle falls back to the activity registry. If the asset
 * cannot be read, the error is logged and both views stay empty instead of an exception reaching
 * the caller.
 */
package com.wellebex.winner.pazq.config.menu;

import android.content.Context;
import android.util.Log;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.activity.ActivityRegistry;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易菜单配置（老版交易界面用），读自 assets/trade_menu.tsv。
 * <p>
 * 每行以制表符分隔：交易类型（general 普通、margin 融资融券、futures 期货、option 期权）、所在页面id、
 * 所在页签（空为不分页签）、菜单id（页面id；页签行为页签名）、标题、功能号（查询页面的功能号，可空）、
 * 标记（逗号分隔：tab 页签行，daterange 可按日期区间查询）。以"#"开头的行和空行忽略。
 * 同一交易类型下各菜单项按文件中的顺序排列。
 */
public class TradeMenuConfig {

	private static final String TAG = "TradeMenuConfig";
	public static final String MENU_FILE = "trade_menu.tsv";

	/**
	 * 一个菜单项或页签
	 */
	public static class TradeMenuItem {
		private final String typeKey;
		private final String pageId;
		private final String tab;
		private final String id;
		private String title;
		private final String action;
		private final boolean isTab;
		private final boolean dateRange;

		/**
		 * Flags are matched by substring, so a flags cell of "tab,daterange" sets both and an
		 * empty cell sets neither.
		 */
		TradeMenuItem(String typeKey, String pageId, String tab, String id, String title, String action, String flags) {
			this.typeKey = typeKey;
			this.pageId = pageId;
			this.tab = tab;
			this.id = id;
			this.title = title;
			this.action = action;
			this.isTab = flags.contains("tab");
			this.dateRange = flags.contains("daterange");
		}

		/** 菜单id：要打开的页面id，页签为页签名 */
		public String getId() {
			return id;
		}

		public String getActivityId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getName() {
			return title;
		}

		public void setName(String name) {
			this.title = name;
		}

		/** 功能号，没有时为"" */
		public String getAction() {
			return action;
		}

		/** 查询是否可选日期区间 */
		public boolean isDateRangeEnabled() {
			return dateRange;
		}
	}

	/**
	 * Only getInstance assigns this, under the class lock, so the asset is parsed at most once per
	 * process.
	 */
	private static TradeMenuConfig instance;

	/**
	 * Holds every parsed row, tab rows included, in file order; all list queries return rows in
	 * this order.
	 */
	private final List<TradeMenuItem> items = new ArrayList<TradeMenuItem>();
	private final Map<String, TradeMenuItem> menuMap = new LinkedHashMap<String, TradeMenuItem>();

	public static synchronized TradeMenuConfig getInstance() {
		if (instance == null) {
			instance = new TradeMenuConfig(PASApplication.getInstance2());
		}
		return instance;
	}

	private TradeMenuConfig(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(MENU_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The -1 limit keeps trailing empty cells, so "general\tp1\t\tm1\tBuy" yields five
				// cells, and the third one is an empty tab.
				String[] c = line.split("\t", -1);
				// Rows with fewer than five cells are logged and skipped; a missing action or
				// flags column becomes "".
				if (c.length < 5) {
					Log.w(TAG, "bad line: " + line);
					continue;
				}
				TradeMenuItem item = new TradeMenuItem(c[0].trim(), c[1].trim(), c[2].trim(), c[3].trim(), c[4].trim(),
						c.length > 5 ? c[5].trim() : "", c.length > 6 ? c[6].trim() : "");
				items.add(item);
				// Only the first non-tab row for an id enters menuMap, so the same id appearing
				// later on another page does not replace it.
				if (!item.isTab && !menuMap.containsKey(item.id)) {
					menuMap.put(item.id, item);
				}
			}
		} catch (IOException e) {
			// An unreadable asset leaves the menu empty, so the lookups return empty lists or null
			// rather than throwing.
			Log.w(TAG, "cannot read " + MENU_FILE + ": " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 页面上的菜单项：tab为null时是不属于页签的菜单项，否则是该页签下的菜单项；没有时为空表
	 */
	public ArrayList<TradeMenuItem> getItems(String typeKey, String pageId, String tab) {
		ArrayList<TradeMenuItem> list = new ArrayList<TradeMenuItem>();
		// Rows outside any tab carry an empty tab cell, so null is mapped to "" to select exactly
		// those rows.
		String t = tab == null ? "" : tab;
		for (TradeMenuItem item : items) {
			if (!item.isTab && item.typeKey.equals(typeKey) && item.pageId.equals(pageId) && item.tab.equals(t)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 页面的页签（标题及页签名），没有页签时为空表
	 */
	public ArrayList<TradeMenuItem> getTabs(String typeKey, String pageId) {
		ArrayList<TradeMenuItem> list = new ArrayList<TradeMenuItem>();
		for (TradeMenuItem item : items) {
			if (item.isTab && item.typeKey.equals(typeKey) && item.pageId.equals(pageId)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 交易类型下的全部菜单项（不含页签行），按文件顺序
	 */
	public ArrayList<TradeMenuItem> getItems(String typeKey) {
		ArrayList<TradeMenuItem> list = new ArrayList<TradeMenuItem>();
		for (TradeMenuItem item : items) {
			if (!item.isTab && item.typeKey.equals(typeKey)) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 菜单id到菜单项（同一id出现多次时取第一个）
	 */
	public Map<String, TradeMenuItem> getMenuMap() {
		return menuMap;
	}

	/**
	 * 菜单中的功能，没有配置该功能时为null
	 */
	public TradeMenuItem findFunction(String id) {
		return menuMap.get(id);
	}

	/**
	 * 交易类型下（tab不为null时限该页签）id对应的菜单项，没有时为null
	 */
	public TradeMenuItem findItem(String typeKey, String id, String tab) {
		for (TradeMenuItem item : items) {
			// Unlike getItems, a null tab here matches rows in any tab or in none, and the first
			// match in file order is returned.
			if (!item.isTab && item.typeKey.equals(typeKey) && item.getId().equals(id) && (tab == null || item.tab.equals(tab))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 功能是否在菜单中配置
	 */
	public boolean isMenuEnabled(String id) {
		return menuMap.containsKey(id);
	}

	/**
	 * 页面标题：菜单中的标题，没有时取页面登记表中的标题，都没有时为null
	 */
	public String getTitle(String id) {
		TradeMenuItem item = menuMap.get(id);
		// A row with an empty title falls through to the registry title, the same as an id that
		// has no row.
		if (item != null && item.title.length() > 0) {
			return item.title;
		}
		ActivityStruct struct = ActivityRegistry.getInstance().getActivityStruct(id);
		return struct == null ? null : struct.getTitle();
	}
}
