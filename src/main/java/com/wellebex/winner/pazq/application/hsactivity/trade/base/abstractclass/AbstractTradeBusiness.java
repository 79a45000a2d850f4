/*
 * Base for trade business objects bound to one trade page, which also serves as their Context and
 * supplies the Handler they use.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.content.Context;
import android.os.Handler;

/**
 * 交易业务类的基类：持有所在的交易页面，使用页面的消息处理器收发请求.
 */
public abstract class AbstractTradeBusiness {

	private final AbstractTradePage tradePage;

	public AbstractTradeBusiness(AbstractTradePage tradePage) {
		this.tradePage = tradePage;
	}

	public AbstractTradePage getTradePage() {
		return tradePage;
	}

	public Context getContext() {
		// The page object itself is returned, which works because AbstractTradePage is a Context
		// subclass.
		return tradePage;
	}

	public Handler getHandler() {
		return tradePage.getHandler();
	}
}
