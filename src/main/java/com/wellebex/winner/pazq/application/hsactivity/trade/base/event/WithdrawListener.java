package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.items.OptionAdapter;

/**
 * 撤单页面的业务.
 */
public interface WithdrawListener {

	/**
	 * 创建可撤单列表查询包.
	 */
	BizPacket onCreatePacket();

	/**
	 * 列表项的操作按钮适配器.
	 */
	OptionAdapter onCreateOptionAdapter();

	/**
	 * 撤单确认信息.
	 */
	String getWithdrawConfirmMsg();

	/**
	 * 撤单应答的功能号.
	 */
	int getWithdrawFunctionId();

	/**
	 * 提交撤单.
	 *
	 * @param index 列表行序号
	 */
	void onSubmit(int index);

	/**
	 * 处理撤单及查询以外的其它事件.
	 */
	void handleOtherEvent(NetworkEvent event);
}
