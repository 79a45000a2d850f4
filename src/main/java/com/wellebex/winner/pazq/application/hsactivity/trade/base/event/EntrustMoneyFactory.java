package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 资金查询页面的业务：创建资金查询包.
 */
public interface EntrustMoneyFactory {

	/**
	 * 创建查询数据包.
	 */
	BizPacket onCreatePacket();
}
