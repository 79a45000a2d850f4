package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 自己处理错误应答的委托业务：实现它的业务类接管委托页面的错误处理.
 */
public interface EntrustEventBusiness {

	/**
	 * @return 是否已处理（未处理时由页面按默认方式处理）
	 */
	boolean handleErrorEvent(NetworkEvent event);
}
