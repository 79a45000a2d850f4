/*
 * Stores user data in one SharedPreferences file and layers lookups: getString reads the saved
 * value, then the site setting, then the app's shipped config. Watchlist groups are JSON string
 * arrays. One key lists the group names, and each group has one key for its stock entries and one
 * for its server id. Adding, deleting and renaming groups, and adding or removing stocks, are
 * mirrored to OptionalStockManager. Methods that read, change and rewrite a JSON list are
 * synchronized on this object, so two such updates cannot interleave. The stock list used for
 * swiping between detail pages lives only in a field.
 */
package com.wellebex.winner.pazq.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.business.OptionalStockManager;
import com.wellebex.winner.pazq.data.bean.db.MyStockCodeBean;
import com.wellebex.winner.pazq.data.bean.db.MyStockGroupBean;
import com.wellebex.winner.pazq.model.StockInfo;
import com.wellebex.winner.pazq.request.SiteSettings;
import com.wellebex.winner.pazq.ui.trade.helper.StockDetailLauncher;
import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 用户运行数据：用户设置（键值）、自选股分组、搜索历史、设备标识，保存在本地；
 * 以及行情列表页面传给个股页面的股票列表（只在内存中）。
 * <p>
 * 自选股按分组保存，每只股票记为"代码类型-代码"（如"4353-600000"）；默认分组为"自选股"，总是存在。
 */
public class RuntimeConfig {

	public static final String DEFAULT_GROUP = "自选股";
	private static final String PREFS_NAME = "runtime_config";
	private static final String KEY_GROUPS = "my_stock_groups";
	private static final String KEY_GROUP_STOCKS = "my_stock_group_";
	private static final String KEY_GROUP_ID = "my_stock_group_id_";
	private static final String KEY_CURRENT_GROUP = "my_stock_current_group";
	private static final String KEY_SEARCH_HISTORY = "search_history";
	private static final String KEY_USER_KEY = "my_stock_user_key";
	private static final String KEY_USER_KEYS = "my_stock_user_keys";
	private static final int MAX_SEARCH_HISTORY = 10;
	private static final String KEY_RECENT_STOCKS = "recent_stocks";
	private static final int MAX_RECENT_STOCKS = 50;

	/** 行情列表页面打开个股时的股票列表（个股页面左右切换用） */
	private List<StockInfo> stocks = new ArrayList<StockInfo>();

	/**
	 * Fetched on each call; the platform returns the same SharedPreferences instance for the same
	 * name.
	 */
	private SharedPreferences prefs() {
		return PASApplication.getInstance2().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---------------------------------------------------------------- 键值

	/**
	 * 设置值，没有时为null.
	 */
	/** the preset entrust record screen while it is open, else null */
	private com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate.PresetRecordActivity presetActivity;

	public com.wellebex.winner.pazq.pingan.activity.trade.presetDelegate.PresetRecordActivity getPresetActivity() {
		return presetActivity;
	}

	/**
	 * A value not saved here may be a site setting (site_current, network_type...): the site settings' then;
	 * else the value the app ships with (assets/app_config.properties, e.g. the K-line parameters).
	 */
	public String getString(String key) {
		// The site setting is only the default, so a saved value wins even when it is empty; only
		// when both are null does the shipped config answer.
		String value = prefs().getString(key, SiteSettings.get(PASApplication.getInstance2(), key));
		return value != null ? value : PASApplication.getInstance2().getConfigManager().getString(key);
	}

	public void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	/**
	 * 整数设置，没有或不是整数时为0.
	 */
	public int getInt(String key) {
		// Absent or non-numeric text falls back to 0 through the parser's default.
		return StringUtils.parseInt(getString(key), 0);
	}

	public long getLong(String key) {
		try {
			// Long.parseLong throws on null as well as on non-numeric text, and the catch turns
			// both cases into 0.
			return Long.parseLong(getString(key));
		} catch (Exception e) {
			return 0L;
		}
	}

	/**
	 * 开关设置："true"为开.
	 */
	public boolean getBoolean(String key) {
		// The match ignores case, so "TRUE" counts as on; null and any other text count as off.
		return "true".equalsIgnoreCase(getString(key));
	}

	/**
	 * 清除用户数据（设置、自选股、搜索历史）.
	 */
	public void clear() {
		// Removes every key in this file, including groups, search history, recent stocks and
		// device_uuid. Site settings and shipped config values still answer getString afterwards.
		prefs().edit().clear().apply();
	}

	// ---------------------------------------------------------------- 设备及用户

	/**
	 * 本机标识：首次使用时生成并保存.
	 */
	public synchronized String getDeviceUuid() {
		// Synchronized, so two first-time callers cannot each save a different id. The lookup goes
		// through getString, so a site or shipped value for device_uuid is used as it is.
		String uuid = getString("device_uuid");
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			putString("device_uuid", uuid);
		}
		return uuid;
	}

	/**
	 * 委托站点信息（送给交易服务器的终端标识）.
	 */
	public String getOpStation() {
		// For uuid u and device model M the result is "MA;u;M".
		return "MA;" + getDeviceUuid() + ";" + android.os.Build.MODEL;
	}

	/**
	 * 字体缩放比例，没有设置时为1.
	 */
	public float getTextScale() {
		// Any value of zero or below falls back to 1, so "0" and "-2" both give 1.
		float scale = (float) StringUtils.toDouble(getString("text_scale"));
		return scale > 0 ? scale : 1f;
	}

	public void setTextScale(String scale) {
		putString("text_scale", scale);
	}

	/**
	 * 已注册、登录过的用户（保存了手机号）.
	 */
	public boolean isUserLoggedIn() {
		// The match is case-sensitive, unlike getBoolean, so "TRUE" does not count as logged in.
		return "true".equals(getString("is_registed"));
	}

	/**
	 * 本机的手机号（SIM卡上的号码），取不到时为null.
	 */
	public String getTelephone() {
		try {
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) PASApplication.getInstance2()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the number can need a permission; the catch turns a refusal into null.
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 体验账户（金点子体验卡登录后保存了体验账号）.
	 */
	public boolean isExperienceMode() {
		String no = getString("experience_no");
		// An empty saved number counts as not in experience mode, the same as an absent one.
		return no != null && no.length() > 0;
	}

	public void clearExperience() {
		prefs().edit().remove("experience_no").remove("experience_pwd").apply();
	}

	/**
	 * 我的营业部（营业部页面保存的"名称;电话;地址;地图位置;网址"），没有时为null.
	 */
	public com.wellebex.winner.pazq.model.SaleDepartmentModel getMySaleDepartment() {
		String saved = getString("my_sale_department");
		if (saved == null || saved.length() == 0) {
			return null;
		}
		// The -1 limit keeps empty fields, and missing trailing fields default to "", so
		// "Name;123" gives an empty address, map location and url.
		String[] f = saved.split(";", -1);
		com.wellebex.winner.pazq.model.SaleDepartmentModel m = new com.wellebex.winner.pazq.model.SaleDepartmentModel();
		m.name = f[0];
		m.telNo = f.length > 1 ? f[1] : "";
		m.address = f.length > 2 ? f[2] : "";
		m.mapLocation = f.length > 3 ? f[3] : "";
		m.url = f.length > 4 ? f[4] : "";
		return m;
	}

	/**
	 * 以服务器保存的自选股（"代码-市场类型"，逗号分隔）替换默认分组.
	 */
	public synchronized void setMyStocks(String stocks) {
		ArrayList<String> list = new ArrayList<String>();
		for (String s : stocks == null ? new String[0] : stocks.split(",")) {
			// Each entry is split at its last dash and the two halves are swapped into the stored
			// form, so "a-b" becomes "b-a". Entries with no dash, or with a dash only at the
			// start, are dropped.
			int dash = s.lastIndexOf('-');
			if (dash > 0) {
				list.add(s.substring(dash + 1).trim() + "-" + s.substring(0, dash).trim());
			}
		}
		addGroup(DEFAULT_GROUP);
		writeList(KEY_GROUP_STOCKS + DEFAULT_GROUP, list);
	}

	// ---------------------------------------------------------------- 股票列表

	public synchronized void setStocks(List<StockInfo> stocks) {
		// Null becomes an empty list, so getStockList never returns null.
		this.stocks = stocks == null ? new ArrayList<StockInfo>() : stocks;
	}

	public synchronized List<StockInfo> getStockList() {
		return stocks;
	}

	// ---------------------------------------------------------------- 自选股分组

	private static String key(CodeInfo codeInfo) {
		// Produces the same "codeType-code" text as stored entries; matching across different code
		// types is done by indexOf, not here.
		return codeInfo.getCodeType() + "-" + codeInfo.getCode();
	}

	private ArrayList<String> readList(String key) {
		String json = getString(key);
		ArrayList<String> list = new ArrayList<String>();
		if (json != null) {
			// parseArray can return null, and then the list stays empty.
			List<String> saved = JSON.parseArray(json, String.class);
			if (saved != null) {
				list.addAll(saved);
			}
		}
		return list;
	}

	private void writeList(String key, List<String> list) {
		// apply updates the in-memory copy before returning, so a readList that follows in this
		// process already sees the new list.
		putString(key, JSON.toJSONString(list));
	}

	/**
	 * 分组名，默认分组在最前.
	 */
	public synchronized ArrayList<String> getGroupNames() {
		OptionalStockManager.getInstance(); // after a change of the signed-in user it brings his groups here
		// The default group is put first only when it is missing from the stored list. Once
		// stored, its saved position is kept, so reordering can move it.
		ArrayList<String> names = readList(KEY_GROUPS);
		if (!names.contains(DEFAULT_GROUP)) {
			names.add(0, DEFAULT_GROUP);
		}
		return names;
	}

	/**
	 * 增加分组（已有时不变）.
	 */
	public synchronized void addGroup(String name) {
		ArrayList<String> names = getGroupNames();
		// Names are compared exactly, so "A" and "a" are two groups. getGroupNames always contains
		// the default name, so adding it writes nothing.
		if (!names.contains(name)) {
			names.add(name);
			writeList(KEY_GROUPS, names);
			OptionalStockManager.getInstance().addGroup(name); // my stocks (1-7) and its group editor read the groups there
		}
	}

	/**
	 * 删除分组及其中的股票；默认分组不能删除.
	 */
	public synchronized void deleteGroup(String name) {
		if (DEFAULT_GROUP.equals(name)) {
			return;
		}
		ArrayList<String> names = getGroupNames();
		names.remove(name);
		writeList(KEY_GROUPS, names);
		// Both per-group keys are dropped, and the mirror is told with a bean that carries only
		// the name and no id.
		prefs().edit().remove(KEY_GROUP_STOCKS + name).remove(KEY_GROUP_ID + name).apply();
		MyStockGroupBean deleted = new MyStockGroupBean();
		deleted.setGroupName(name);
		OptionalStockManager.getInstance().deleteGroups(java.util.Collections.singletonList(deleted));
		if (name.equals(getCurrentGroupName())) {
			setCurrentTeamName(DEFAULT_GROUP);
		}
	}

	/**
	 * 分组改名，股票及分组编号随之转移.
	 */
	public synchronized void renameGroup(String oldName, String newName) {
		ArrayList<String> names = getGroupNames();
		int i = names.indexOf(oldName);
		// Nothing is written when oldName is absent, when newName already exists, or when oldName
		// is the default group.
		if (i < 0 || names.contains(newName) || DEFAULT_GROUP.equals(oldName)) {
			return;
		}
		names.set(i, newName);
		writeList(KEY_GROUPS, names);
		// The stocks are copied to the new key before one editor removes the old keys, so the list
		// exists under at least one name throughout.
		writeList(KEY_GROUP_STOCKS + newName, readList(KEY_GROUP_STOCKS + oldName));
		String id = getGroupId(oldName);
		SharedPreferences.Editor e = prefs().edit().remove(KEY_GROUP_STOCKS + oldName).remove(KEY_GROUP_ID + oldName);
		if (id != null) {
			e.putString(KEY_GROUP_ID + newName, id);
		}
		e.apply();
		OptionalStockManager.getInstance().renameGroupByName(oldName, newName);
		if (oldName.equals(getCurrentGroupName())) {
			setCurrentTeamName(newName);
		}
	}

	/**
	 * 分组在服务端的编号（同步自选股用），没有时为null.
	 */
	public String getGroupId(String name) {
		// Other groups read their saved id, which is null if none was set.
		return DEFAULT_GROUP.equals(name) ? "1" : getString(KEY_GROUP_ID + name); // the service's id of its default group (我的自选)
	}

	public void setGroupId(String name, String id) {
		putString(KEY_GROUP_ID + name, id);
	}

	public String getCurrentGroupName() {
		String name = getString(KEY_CURRENT_GROUP);
		// A saved name that no longer exists also falls back to the default group.
		return name == null || !getGroupNames().contains(name) ? DEFAULT_GROUP : name;
	}

	public void setCurrentTeamName(String name) {
		putString(KEY_CURRENT_GROUP, name);
		// The name is not checked against existing groups; getCurrentGroupName filters it when
		// read.
		OptionalStockManager.getInstance().selectGroup(name);
	}

	/**
	 * 分组中的股票（"代码类型-代码"），最近加入的在前.
	 */
	public synchronized ArrayList<String> getGroupStocks(String group) {
		return readList(KEY_GROUP_STOCKS + group);
	}

	/**
	 * 分组中的股票代码.
	 */
	public synchronized ArrayList<CodeInfo> getTeamCodeInfos(String group) {
		ArrayList<CodeInfo> result = new ArrayList<CodeInfo>();
		for (String s : getGroupStocks(group)) {
			// Entries that toCodeInfo cannot parse are skipped, so the result can be shorter than
			// the stored list.
			CodeInfo info = StringUtils.toCodeInfo(s);
			if (info != null) {
				result.add(info);
			}
		}
		return result;
	}

	public synchronized boolean containsStock(String group, CodeInfo codeInfo) {
		return codeInfo != null && indexOf(getGroupStocks(group), codeInfo) >= 0;
	}

	/**
	 * 分组中同一只股票（市场和代码相同；行情列表、个股详情和新界面给的代码类型可以不同，如港股 8451 与 0x2100）的位置，没有时为-1.
	 */
	private static int indexOf(List<String> list, CodeInfo codeInfo) {
		for (int i = 0; i < list.size(); i++) {
			CodeInfo c = StringUtils.toCodeInfo(list.get(i));
			// Both sides go through toStockCode, so entries saved with different code types for
			// the same security still match.
			if (c != null && StockDetailLauncher.toStockCode(c).equals(StockDetailLauncher.toStockCode(codeInfo))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 加入分组（排在最前）；已在分组中时返回false.
	 */
	public synchronized boolean addMyStock(String group, CodeInfo codeInfo) {
		if (codeInfo == null) {
			return false;
		}
		// The group is created on first use, so adding to an unknown name makes that group.
		addGroup(group);
		ArrayList<String> list = getGroupStocks(group);
		if (indexOf(list, codeInfo) >= 0) {
			return false;
		}
		// New stocks go first: adding C to [A, B] stores [C, A, B].
		list.add(0, key(codeInfo));
		writeList(KEY_GROUP_STOCKS + group, list);
		// The mirror gets its own default-group name and the toStockCode form, not the stored
		// "codeType-code" text.
		OptionalStockManager.getInstance().addToGroup(DEFAULT_GROUP.equals(group) ? OptionalStockManager.DEFAULT_GROUP : group, new MyStockCodeBean(StockDetailLauncher.toStockCode(codeInfo)));
		return true;
	}

	/**
	 * 从分组删除；不在分组中时返回false.
	 */
	public synchronized boolean removeStock(String group, CodeInfo codeInfo) {
		ArrayList<String> list = getGroupStocks(group);
		// A null code returns false without touching storage or the mirror.
		int i = codeInfo == null ? -1 : indexOf(list, codeInfo);
		boolean removed = i >= 0;
		if (removed) {
			list.remove(i);
			writeList(KEY_GROUP_STOCKS + group, list);
			OptionalStockManager.getInstance().deleteStocks(java.util.Collections.singletonList(new MyStockCodeBean(StockDetailLauncher.toStockCode(codeInfo))), DEFAULT_GROUP.equals(group) ? OptionalStockManager.DEFAULT_GROUP : group);
		}
		return removed;
	}

	/**
	 * 默认分组的股票代码（"代码类型-代码"）.
	 */
	public String[] getMyStockCodes() {
		return getGroupStocks(DEFAULT_GROUP).toArray(new String[0]);
	}

	/**
	 * 默认分组的股票代码.
	 */
	public ArrayList<CodeInfo> getMyStockList() {
		return getTeamCodeInfos(DEFAULT_GROUP);
	}

	public boolean isMyStock(CodeInfo codeInfo) {
		return containsStock(DEFAULT_GROUP, codeInfo);
	}

	public boolean addMyStock(CodeInfo codeInfo) {
		return addMyStock(DEFAULT_GROUP, codeInfo);
	}

	public boolean removeMyStock(CodeInfo codeInfo) {
		return removeStock(DEFAULT_GROUP, codeInfo);
	}

	/**
	 * 从默认分组删除一只股票："代码类型-代码"或只有代码（删去代码相同的那只）；不在分组中时返回false.
	 */
	public synchronized boolean removeMyStock(String code) {
		ArrayList<String> list = getGroupStocks(DEFAULT_GROUP);
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i);
			// An entry matches either as a whole or by its text after the first dash, so "c"
			// matches "t-c". Only the first match is removed.
			if (s.equals(code) || s.substring(s.indexOf('-') + 1).equals(code)) {
				list.remove(i);
				writeList(KEY_GROUP_STOCKS + DEFAULT_GROUP, list);
				OptionalStockManager.getInstance().deleteStocks(java.util.Collections.singletonList(new MyStockCodeBean(StockDetailLauncher.toStockCode(StringUtils.toCodeInfo(s)))), OptionalStockManager.DEFAULT_GROUP);
				return true;
			}
		}
		return false;
	}

	/**
	 * 以逗号分隔的"代码类型-代码"替换默认分组的股票（空串为清空）.
	 */
	public synchronized void saveMyStockCodes(String codes) {
		ArrayList<String> list = new ArrayList<String>();
		// codes must not be null. Blank and repeated entries are dropped after trimming, so " a,,a
		// ,b" stores [a, b], and "" stores an empty list.
		for (String code : codes.split(",")) {
			if (code.trim().length() > 0 && !list.contains(code.trim())) {
				list.add(code.trim());
			}
		}
		addGroup(DEFAULT_GROUP);
		writeList(KEY_GROUP_STOCKS + DEFAULT_GROUP, list);
	}

	/**
	 * 把默认分组的第index只股票移到最前.
	 */
	public synchronized void moveMyStockToTop(int index) {
		ArrayList<String> list = getGroupStocks(DEFAULT_GROUP);
		// Index 0 and out-of-range indexes leave the list unchanged; index 2 on [A, B, C] gives
		// [C, A, B].
		if (index > 0 && index < list.size()) {
			list.add(0, list.remove(index));
			writeList(KEY_GROUP_STOCKS + DEFAULT_GROUP, list);
		}
	}

	/**
	 * 自选股上传、下载须先以手机号登录（没有登录时为true）.
	 */
	public boolean isMyStockLoginRequired() {
		return !isUserLoggedIn();
	}

	/**
	 * 增加分组并记下其服务端编号.
	 */
	public synchronized void addGroup(String name, String id) {
		addGroup(name);
		// The id is saved even when the group already existed, replacing any earlier id.
		setGroupId(name, id);
	}

	/**
	 * 删除全部分组及其中的股票（默认分组随后仍在，为空）.
	 */
	public synchronized void clearGroups() {
		SharedPreferences.Editor e = prefs().edit();
		// Every current name's keys are removed before the name list itself, and the default group
		// comes back through getGroupNames. The current-group key and the mirror are not touched.
		for (String name : getGroupNames()) {
			e.remove(KEY_GROUP_STOCKS + name).remove(KEY_GROUP_ID + name);
		}
		e.remove(KEY_GROUPS).apply();
	}

	/**
	 * 清空分组中的股票（分组保留）.
	 */
	public synchronized void initGroup(String name) {
		// Only the stock key is removed; the group name and its server id stay.
		prefs().edit().remove(KEY_GROUP_STOCKS + name).apply();
	}

	/**
	 * 按服务端返回的顺序把股票加入分组：第i只股票（"代码类型-代码"）加入第i个分组的最前，
	 * 所以依次加入后各分组中的顺序与加入顺序相反；分组不存在时先建立.
	 */
	public synchronized void saveGroupStocks(ArrayList<String> groupNames, ArrayList<String> codeInfos, ArrayList<Integer> indexes) {
		// groupNames and codeInfos are read in pairs, and the shorter list bounds the loop. Names
		// [G, G] with new codes [a, b] leave G as [b, a].
		for (int i = 0; i < groupNames.size() && i < codeInfos.size(); i++) {
			String group = groupNames.get(i);
			addGroup(group);
			ArrayList<String> list = getGroupStocks(group);
			String code = codeInfos.get(i);
			if (!list.contains(code)) {
				list.add(0, code);
				writeList(KEY_GROUP_STOCKS + group, list);
			}
		}
	}

	/**
	 * 把第index个分组移到最前（默认分组之后的位置不再特殊处理）.
	 */
	public synchronized void moveGroupToTop(int index) {
		ArrayList<String> names = getGroupNames();
		// Index 0 is already first and out-of-range indexes do nothing; a move can put a group
		// ahead of the default one.
		if (index <= 0 || index >= names.size()) {
			return;
		}
		names.add(0, names.remove(index));
		writeList(KEY_GROUPS, names);
	}

	/**
	 * 把第from个分组移到第to个位置（拖动排序）.
	 */
	public synchronized void moveTeam(int from, int to) {
		ArrayList<String> names = getGroupNames();
		if (from < 0 || from >= names.size() || to < 0 || to >= names.size() || from == to) {
			return;
		}
		// Removal happens first, so to is a position in the shortened list: moving from 0 to 2 on
		// [A, B, C] gives [B, C, A].
		names.add(to, names.remove(from));
		writeList(KEY_GROUPS, names);
	}

	/**
	 * 保证这些分组都存在，返回true.
	 */
	public synchronized boolean ensureGroups(List<String> names) {
		for (String name : names) {
			addGroup(name);
		}
		return true;
	}

	/**
	 * 以给出的股票（"代码类型-代码"）替换各分组中的股票，返回true.
	 */
	public synchronized boolean saveStockCodes(Map<String, ArrayList<String>> groupStocks) {
		for (Map.Entry<String, ArrayList<String>> e : groupStocks.entrySet()) {
			addGroup(e.getKey());
			// Each listed group's stocks are overwritten exactly as given, without removing
			// duplicates; groups not in the map keep their stocks.
			writeList(KEY_GROUP_STOCKS + e.getKey(), e.getValue());
		}
		return true;
	}

	/**
	 * 把股票（"代码类型-代码"）导入各分组（已在分组中的跳过，新股票排在最前），返回新加入的只数.
	 */
	public synchronized int importTeamStocks(Map<String, ArrayList<String>> groupStocks) {
		int count = 0;
		for (Map.Entry<String, ArrayList<String>> e : groupStocks.entrySet()) {
			addGroup(e.getKey());
			ArrayList<String> list = getGroupStocks(e.getKey());
			for (String code : e.getValue()) {
				// Each new code is put first in turn, so imported codes end up in reverse order:
				// importing [x, y] into [a] gives [y, x, a] and counts 2. A code repeated in the
				// input is counted once.
				if (!list.contains(code)) {
					list.add(0, code);
					count++;
				}
			}
			writeList(KEY_GROUP_STOCKS + e.getKey(), list);
		}
		return count;
	}

	/**
	 * 自选股数据所属的用户，没有时为null.
	 */
	public String getUserKey() {
		return getString(KEY_USER_KEY);
	}

	/**
	 * 设置自选股数据所属的用户，并记入用过的用户.
	 */
	public synchronized void setUserKey(String userKey) {
		// A null userKey clears the saved owner and is not added to the used list.
		putString(KEY_USER_KEY, userKey);
		ArrayList<String> keys = readList(KEY_USER_KEYS);
		if (userKey != null && !keys.contains(userKey)) {
			keys.add(userKey);
			writeList(KEY_USER_KEYS, keys);
		}
	}

	/**
	 * 用过自选股数据的用户.
	 */
	public synchronized ArrayList<String> getUserKeys() {
		return readList(KEY_USER_KEYS);
	}

	// ---------------------------------------------------------------- 搜索历史

	/**
	 * 记下一条搜索结果（存为JSON，最近的在前，最多10条）.
	 */
	public synchronized void saveSearchHistory(Object item) {
		String json = JSON.toJSONString(item);
		ArrayList<String> list = readList(KEY_SEARCH_HISTORY);
		// Duplicates are found by comparing JSON text, so an equal item moves to the front instead
		// of appearing twice, and entries beyond ten are cut from the end.
		list.remove(json);
		list.add(0, json);
		while (list.size() > MAX_SEARCH_HISTORY) {
			list.remove(list.size() - 1);
		}
		writeList(KEY_SEARCH_HISTORY, list);
	}

	/**
	 * 搜索历史（每条为JSON），最近的在前.
	 */
	public synchronized ArrayList<String> getSearchHistory() {
		return readList(KEY_SEARCH_HISTORY);
	}

	public synchronized void clearSearchHistory() {
		prefs().edit().remove(KEY_SEARCH_HISTORY).apply();
	}

	// ---------------------------------------------------------------- 最近浏览

	/**
	 * 记下看过的股票（"代码类型-代码"，最近的在前，最多50只）.
	 */
	public synchronized void addRecentStock(CodeInfo codeInfo) {
		// codeInfo must not be null. An existing entry moves to the front, and beyond fifty the
		// oldest entries fall off the end.
		String code = codeInfo.getCodeType() + "-" + codeInfo.getCode();
		ArrayList<String> list = readList(KEY_RECENT_STOCKS);
		list.remove(code);
		list.add(0, code);
		while (list.size() > MAX_RECENT_STOCKS) {
			list.remove(list.size() - 1);
		}
		writeList(KEY_RECENT_STOCKS, list);
	}

	/**
	 * 最近浏览的股票代码（"代码类型-代码"），最近的在前.
	 */
	public synchronized ArrayList<String> getRecentStockCodes() {
		return readList(KEY_RECENT_STOCKS);
	}

	public synchronized void clearRecentStocks() {
		prefs().edit().remove(KEY_RECENT_STOCKS).apply();
	}
}
