package com.wellebex.winner.pazq.application.hsactivity.trade.base.event;

import android.view.View;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.types.EntrustViewAction;
import com.wellebex.winner.pazq.application.hsactivity.trade.items.TradeEntrustMainView;

/**
 * 委托页面的业务：委托框、列表查询、界面动作、确认信息及提交.
 */
public interface EntrustBusinessListener {

	/**
	 * 创建委托框主视图，null时使用默认视图.
	 */
	TradeEntrustMainView onCreateEntrustMain();

	/**
	 * 创建加入委托框的字段视图，null时不加.
	 */
	View onCreateEntrustViews();

	/**
	 * 委托页面下方列表的查询包，null时不显示列表.
	 */
	BizPacket onListQuery();

	/**
	 * 点击列表行时取值填入代码框的字段名.
	 */
	String getListParam();

	/**
	 * 委托界面动作.
	 */
	void onEntrustViewAction(EntrustViewAction action);

	/**
	 * 处理网络应答.
	 */
	void handleEvent(NetworkEvent event);

	/**
	 * 委托确认信息，空时直接提交.
	 */
	String getEntrustConfirmMsg();

	/**
	 * 提交委托.
	 */
	void onSubmit();

	/**
	 * 是否检查电子合同签约.
	 */
	boolean checkEtcContract();
}
