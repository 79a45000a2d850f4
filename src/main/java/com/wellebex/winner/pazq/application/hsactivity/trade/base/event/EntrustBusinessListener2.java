package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;

/**
 * 表格查询页面的业务：创建查询包，处理查询包以外的网络事件.
 */
public interface EntrustBusinessListener2 {

	/**
	 * 创建查询数据包.
	 */
	BizPacket onCreatePacket();

	/**
	 * 处理查询结果以外的其它事件.
	 */
	void handleOtherEvent(NetworkEvent event);
}
