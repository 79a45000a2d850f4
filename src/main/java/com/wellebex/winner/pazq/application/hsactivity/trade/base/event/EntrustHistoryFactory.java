package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.sdk.common.business.packet.BizPacket;

/**
 * 历史委托（成交）查询业务：按起止日期创建查询包.
 */
public interface EntrustHistoryFactory {

	/**
	 * 创建历史查询数据包.
	 *
	 * @param beginDate 开始日期 yyyyMMdd
	 * @param endDate 结束日期 yyyyMMdd
	 * @return 查询包
	 */
	BizPacket loadHistroy(String beginDate, String endDate);

	/**
	 * 返回查询所属的分组名.
	 */
	String getGroup();
}
