/*
 * Static helpers that read the current trading session from the application's data store: fund
 * account, client id, user-info flags and stock holder accounts by exchange type. The
 * session-based getters treat a missing application or session as logged out and return null,
 * false, 0 or an empty list. Screens that need holder accounts call waitForAccountInfo, and the
 * code that fills the session must then call notifyAccountsLoaded to run the queued callbacks
 * once. Remembered login accounts are kept through DbUtils, and signed-agreement flags in
 * SharedPreferences.
 */
package com.wellebex.winner.pazq.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.model.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前交易会话的账户信息：资金账号、股东账号（按交易类别）、客户信息及签约状态.
 * <p>
 * 股东账号由登录后的股东查询写入会话；查询返回后由请求方调用 {@link #notifyAccountsLoaded()}，
 * 通知等待股东账号的界面。
 */
public class AccountUtils {

	/**
	 * 等待股东账号加载完成.
	 */
	public interface AccountCallback {
		void onAccountsLoaded();
	}

	/**
	 * Guarded by synchronizing on itself. Callbacks wait here until notifyAccountsLoaded or
	 * clearCallbacks empties the list.
	 */
	private static final List<AccountCallback> callbacks = new ArrayList<AccountCallback>();

	private static Session session() {
		PASApplication app = PASApplication.getInstance2();
		return app == null ? null : app.getDataStore().getCurrentSession();
	}

	public static boolean isLoggedIn() {
		return session() != null;
	}

	/**
	 * 当前会话是否融资融券账户.
	 */
	public static boolean isMarginAccount() {
		Session s = session();
		return s != null && s.isMarginType();
	}

	/**
	 * 当前会话是否普通（证券）账户.
	 */
	public static boolean isSecuritiesAccount() {
		Session s = session();
		return s != null && s.isStockType();
	}

	/**
	 * 当前资金账号，未登录为null.
	 */
	public static String getCurrentAccount() {
		Session s = session();
		return s == null ? null : s.getFundAccount();
	}

	/**
	 * 当前客户编号，未登录为null.
	 */
	public static String getAccountId() {
		Session s = session();
		return s == null ? null : s.getClientId();
	}

	/**
	 * 客户信息（登录应答的字段），未登录为null.
	 */
	public static Map<String, String> getUserInfo() {
		Session s = session();
		return s == null ? null : s.getUserInfo();
	}

	public static boolean hasUserInfo() {
		return getUserInfo() != null;
	}

	/**
	 * 客户信息中有风险测评有效标志（corp_valid_flag）.
	 */
	public static boolean hasCorpInfo() {
		Map<String, String> info = getUserInfo();
		// Only presence is checked, so any non-null value, even an empty one, counts.
		return info != null && info.get("corp_valid_flag") != null;
	}

	/**
	 * 风险测评在有效期内：有效标志为"0"（不超期）.
	 */
	public static boolean isRiskAssessmentValid() {
		Map<String, String> info = getUserInfo();
		return info != null && Session.KEY_VALID_FLAG_OK.equals(info.get(Session.KEY_VALID_FLAG));
	}

	/**
	 * 客户信息中有电子合同签约权限（etcconvention_rights）.
	 */
	public static boolean hasEcontractFlag() {
		Map<String, String> info = getUserInfo();
		// Both a missing value and an empty value count as not having the right.
		return info != null && !StringUtils.isEmpty(info.get(Session.KEY_ETCCONVENTION_RIGHTS));
	}

	/**
	 * 某交易类别的股东账号，没有时为空列表.
	 */
	public static ArrayList<String> getAccountsByExchangeType(String exchangeType) {
		// A new list is built on each call, so callers can change it without touching the
		// session's map.
		ArrayList<String> result = new ArrayList<String>();
		Session s = session();
		Map<String, List<String>> map = s == null ? null : s.getStockAccountMap();
		if (map != null && map.get(exchangeType) != null) {
			result.addAll(map.get(exchangeType));
		}
		return result;
	}

	/**
	 * 某交易类别的第一个股东账号，没有时为null.
	 */
	public static String getStockAccount(String exchangeType) {
		List<String> accounts = getAccountsByExchangeType(exchangeType);
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	/**
	 * 股东账号下拉列表（"沪A-A123456"）；股东账号未加载时为null.
	 */
	public static ArrayAdapter<CharSequence> getAccountAdapter(Context context) {
		return getAccountAdapter(context, null);
	}

	/**
	 * 某交易类别（null为全部）的股东账号下拉列表；股东账号未加载时为null.
	 */
	public static ArrayAdapter<CharSequence> getAccountAdapter(Context context, String exchangeType) {
		Session s = session();
		CharSequence[][] accounts = s == null ? null : s.getStockAccounts();
		if (accounts == null) {
			return null;
		}
		List<CharSequence> items = new ArrayList<CharSequence>();
		// accounts[0] holds exchange types and accounts[1] the matching account numbers at the
		// same index. A type with no match gives an adapter with no items rather than null.
		for (int i = 0; i < accounts[0].length; i++) {
			if (exchangeType == null || exchangeType.equals(accounts[0][i].toString())) {
				items.add(StringUtils.getExchangeName(accounts[0][i]) + "-" + accounts[1][i]);
			}
		}
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * 股东账号在下拉列表中的位置（该交易类别的第一个），没有时为0.
	 */
	public static int getAccountIndex(String exchangeType) {
		// The index is into the full account array, as used by getAccountAdapter(context). A
		// result of 0 also covers no session and no match, so it cannot be told apart from a match
		// in first place.
		Session s = session();
		CharSequence[][] accounts = s == null ? null : s.getStockAccounts();
		if (accounts != null) {
			for (int i = 0; i < accounts[0].length; i++) {
				if (accounts[0][i].toString().equals(exchangeType)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * 下拉列表项"沪A-A123456"取账号"A123456".
	 */
	public static String parseAccount(String item) {
		return StringUtils.trimAccount(item);
	}

	/**
	 * 登录日期、时间显示："20150102","93005" -> "2015-01-02 09:30:05".
	 */
	public static String formatLoginDate(String date, String time) {
		String d = StringUtils.formatDate(date);
		if (StringUtils.isBlank(time)) {
			return d;
		}
		String t = time.trim();
		// Short times are padded to six digits, so "5" becomes "000005" and shows as 00:00:05.
		// Only the first six characters of a longer string are used.
		while (t.length() < 6) {
			t = "0" + t;
		}
		return d + " " + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6);
	}

	private static final String KEY_LOGIN_ACCOUNTS = "login_accounts";

	/**
	 * 记住（或忘记）登录账号.
	 *
	 * @param entry "账号,交易类型,账号类型"，如"123456,1,6"
	 * @param remember true记住（排在最前），false删除
	 */
	public static void saveAccount(DbUtils dbUtils, String entry, boolean remember) {
		// Only the first field is the account. The -1 limit keeps trailing empty fields, so "123,"
		// still splits into two parts.
		String account = entry.split(",", -1)[0];
		List<String> kept = new ArrayList<String>();
		if (remember) {
			kept.add(entry);
		}
		String saved = dbUtils.getValue(KEY_LOGIN_ACCOUNTS);
		if (!StringUtils.isEmpty(saved)) {
			for (String e : saved.split(";")) {
				String[] f = e.split(",", -1);
				String[] n = entry.split(",", -1);
				// An entry is replaced only when both the account and the trade type match, so the
				// same account under another type is kept. For example, saving "123456,1,6" over
				// "123456,1,5;777,1,6" leaves "123456,1,6;777,1,6".
				boolean same = f[0].equals(account) && f.length > 1 && n.length > 1 && f[1].equals(n[1]);
				// Empty pieces from doubled or trailing separators are dropped.
				if (!same && e.length() > 0) {
					kept.add(e);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (String e : kept) {
			if (sb.length() > 0) {
				sb.append(';');
			}
			sb.append(e);
		}
		// The whole list is rewritten each time. If nothing is left, an empty string is stored,
		// which getAccounts reads as no accounts.
		dbUtils.putValue(KEY_LOGIN_ACCOUNTS, sb.toString(), null);
	}

	/**
	 * 记住的某交易类型的登录账号，最近的在前；没有时为null.
	 */
	public static String[] getAccounts(int tradeType) {
		PASApplication app = PASApplication.getInstance2();
		if (app == null) {
			return null;
		}
		String saved = DbUtils.getInstance(app).getValue(KEY_LOGIN_ACCOUNTS);
		if (StringUtils.isEmpty(saved)) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (String e : saved.split(";")) {
			String[] f = e.split(",", -1);
			// Compared as text, so tradeType 1 matches a stored "1" but not "01".
			if (f.length > 1 && String.valueOf(tradeType).equals(f[1])) {
				result.add(f[0]);
			}
		}
		return result.isEmpty() ? null : result.toArray(new String[0]);
	}

	/**
	 * 等待股东账号加载：已加载时立即回调，否则在加载完成时回调一次.
	 */
	public static void waitForAccountInfo(AccountCallback callback) {
		boolean loaded;
		// The check and the enqueue share one lock with the drain in notifyAccountsLoaded. As long
		// as the session is filled before the notify, a callback is either run here or queued
		// before the drain.
		synchronized (callbacks) {
			Session s = session();
			loaded = s != null && s.getStockAccountMap() != null;
			if (!loaded && callback != null) {
				callbacks.add(callback);
			}
		}
		// The callback runs outside the lock, so a slow callback does not block other threads from
		// registering or notifying.
		if (loaded && callback != null) {
			callback.onAccountsLoaded();
		}
	}

	/**
	 * 股东账号已写入当前会话，通知等待的界面.
	 */
	public static void notifyAccountsLoaded() {
		List<AccountCallback> list;
		synchronized (callbacks) {
			// The list is copied and cleared under the lock, then each callback runs once on the
			// caller's thread. Callbacks registered in the meantime wait for the next notify.
			list = new ArrayList<AccountCallback>(callbacks);
			callbacks.clear();
		}
		for (AccountCallback c : list) {
			c.onAccountsLoaded();
		}
	}

	/**
	 * 取消等待（退出登录时）.
	 */
	public static void clearCallbacks() {
		synchronized (callbacks) {
			callbacks.clear();
		}
	}

	// ---------------------------------------------------------------- 协议签署（退市整理、风险警示）

	private static final String SIGN_PREFS = "trade_signed_agreements";

	/**
	 * Needs the application instance, since there is no null check here. For example, kind
	 * "delist", type "1" and account "A1" give the key "delist_1_A1"; a null part becomes the text
	 * "null".
	 */
	private static boolean isSigned(String kind, String exchangeType, String stockAccount) {
		return PASApplication.getInstance2().getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE)
				.getBoolean(kind + "_" + exchangeType + "_" + stockAccount, false);
	}

	/**
	 * apply writes to disk asynchronously, but the in-memory preferences update at once, so
	 * isSigned sees the new value immediately.
	 */
	private static void setSigned(String kind, String exchangeType, String stockAccount) {
		PASApplication.getInstance2().getSharedPreferences(SIGN_PREFS, Context.MODE_PRIVATE).edit()
				.putBoolean(kind + "_" + exchangeType + "_" + stockAccount, true).apply();
	}

	/**
	 * 该交易类别、股东账号是否已签署退市整理股票协议（签署后记在本机，之后委托不再提示）.
	 */
	public static boolean isDelistSigned(String exchangeType, String stockAccount) {
		return isSigned("delist", exchangeType, stockAccount);
	}

	public static void setDelistSigned(String exchangeType, String stockAccount) {
		setSigned("delist", exchangeType, stockAccount);
	}

	/**
	 * 该交易类别、股东账号是否已签署风险警示股票协议.
	 */
	public static boolean isRiskWarningSigned(String exchangeType, String stockAccount) {
		return isSigned("risk_warning", exchangeType, stockAccount);
	}

	public static void setRiskWarningSigned(String exchangeType, String stockAccount) {
		setSigned("risk_warning", exchangeType, stockAccount);
	}

	/**
	 * 交易页面是否显示上次登录时间：配置项show_login_date.
	 */
	public static boolean isShowLoginDate() {
		// Like the signing helpers, this needs the application instance and has no null check.
		return PASApplication.getInstance2().getConfigManager().getBoolean("show_login_date");
	}
}
