package com.wellebex.winner.pazq.application.hsactivity.trade.base.items;

import android.content.Context;

import java.util.List;

/**
 * 同一市场有多个交易账号时选用的账号：按账号列表的次序，取第一个（主账号）.
 */
public class AccountSelector {

	private final List<String> accounts;

	public AccountSelector(Context context, List<String> accounts) {
		this.accounts = accounts;
	}

	/**
	 * @return 选中的账号，没有账号时为null
	 */
	public Object select() {
		return accounts == null || accounts.isEmpty() ? null : accounts.get(0);
	}
}
