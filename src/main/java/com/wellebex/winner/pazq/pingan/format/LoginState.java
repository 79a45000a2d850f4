/*
 * Answers login questions from the application's current session. No session means logged out, a
 * session without a fund account means a user login only, and one with a fund account allows
 * trading. It also opens the fund-account login page, offers that page through a confirm dialog,
 * and maps ordinary trade page ids to their credit-trading pages through a fixed pair table.
 */
package com.wellebex.winner.pazq.pingan.format;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.wellebex.winner.pazq.application.PASApplication;
import com.wellebex.winner.pazq.common.util.PageNavigator;
import com.wellebex.winner.pazq.model.Session;

/**
 * 登录状态.
 * <p>
 * {@link #getState()}：0 未登录；1 已登录用户（尚无资金账号）；2 已登录资金账号（可以交易）。
 * {@link #getLoginType()}：当前用户的登录方式（PASession的登录类型），未登录为0。
 */
public class LoginState {

	public static final int STATE_LOGOUT = 0;
	public static final int STATE_USER = 1;
	public static final int STATE_TRADE = 2;

	/** 资金账号登录（交易登录）页面 */
	private static final String TRADE_LOGIN_PAGE = "1-21-1";

	/**
	 * Null while the application instance is not yet available, and every caller treats that as
	 * logged out.
	 */
	private static Session session() {
		PASApplication app = PASApplication.getInstance2();
		return app == null ? null : app.getDataStore().getCurrentSession();
	}

	public static int getState() {
		Session s = session();
		if (s == null) {
			return STATE_LOGOUT;
		}
		// A null or empty fund account counts as a user login only.
		return TextUtils.isEmpty(s.getFundAccount()) ? STATE_USER : STATE_TRADE;
	}

	public static int getLoginType() {
		Session s = session();
		if (s == null) {
			return 0;
		}
		try {
			// A null or non-numeric login type, e.g. "abc", reads as 0, the same value as logged
			// out.
			return Integer.parseInt(s.getPASession().getLoginType());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 打开资金账号登录页面.
	 */
	public static void startLogin(Activity activity) {
		PageNavigator.openPage(activity, TRADE_LOGIN_PAGE, null);
	}

	/**
	 * 提示先登录（绑定）资金账号，确定后打开资金账号登录页面.
	 */
	public static void promptBindAccount(final Activity activity) {
		DialogUtils.showDialog(activity, null, "该业务需要资金账号，请先登录您的资金账号", "去登录",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startLogin(activity);
					}
				}, "取消", null);
	}

	// ---------------------------------------------------------------- 融资融券账户的登录后跳转
	// 普通交易页面（"1-21-4-N"）中有信用交易对应页面的：买入1、卖出2、撤单5、持仓6，及账户中心的持仓"8-94-0-1"；
	// 对应信用交易的"1-21-9-1-1"、"1-21-9-1-2"、"1-21-9-1-5"、"1-21-9-1-7"。

	private static final String[][] CREDIT_FUNCTIONS = {
			{"1-21-4-1", "1-21-9-1-1"}, {"1-21-4-2", "1-21-9-1-2"}, {"1-21-4-5", "1-21-9-1-5"},
			{"1-21-4-6", "1-21-9-1-7"}, {"8-94-0-1", "1-21-9-1-7"}};

	/**
	 * 是否有信用交易对应页面的普通交易功能.
	 */
	public static boolean isCreditHoldFunction(String activityId) {
		return toCreditFunctionId(activityId) != null;
	}

	/**
	 * 普通交易功能对应的信用交易页面id；没有对应页面时为null.
	 */
	public static String toCreditFunctionId(String activityId) {
		// Linear scan in which the first column must match exactly, so "1-21-4-6" gives
		// "1-21-9-1-7", and an unknown or null id gives null.
		for (String[] item : CREDIT_FUNCTIONS) {
			if (item[0].equals(activityId)) {
				return item[1];
			}
		}
		return null;
	}

	/**
	 * 没有信用交易对应页面的普通交易功能（查询等）：融资融券账户改到信用交易首页.
	 */
	public static boolean isMarginQueryFunction(String activityId) {
		// Example: "1-21-4-3" has the ordinary trade prefix but no credit pair, so it is true.
		// "1-21-4-1" has a pair and "8-94-0-1" lacks the prefix, so both are false.
		return activityId != null && activityId.startsWith("1-21-4-") && !isCreditHoldFunction(activityId);
	}

	/**
	 * 本地页面地址（不是http/https网页地址）.
	 */
	public static boolean isLocalUrl(String url) {
		return url != null && !url.startsWith("http://") && !url.startsWith("https://");
	}
}
