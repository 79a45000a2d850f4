/*
 * Shows account funds with one tab per currency type. On creation the EntrustMoneyFactory is built
 * by reflection, and the packet it supplies is sent with this page's message handler. Its function
 * id is remembered, so handleEvent reacts only to the matching reply: it stores the result, adds a
 * tab for each row's money_type and selects tab "0" if there is one. Selecting a tab walks the
 * stored rows again and shows the row whose type matches in a list adapter.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass;

import android.os.Bundle;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.comm.packet.biz.trade.TradeQueryResult;
import com.wellebex.sdk.common.net.event.NetworkEvent;
import com.wellebex.winner.pazq.application.struct.ActivityConfig;
import com.wellebex.winner.pazq.common.activity.ActivityStruct;
import com.wellebex.winner.pazq.application.hsactivity.adapter.TradeListAdapter;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustMoneyFactory;
import com.wellebex.winner.pazq.request.TradeRequestSender;
import com.wellebex.winner.pazq.util.TradeAdapterFactory;

import java.lang.reflect.Constructor;

/**
 * 金额相关页面
 * 
 */
public class WinnerTradeMoneyPage extends AbstractTradeTabListActivity {

	/**
	 * 功能号
	 */
	private int functionId = -1;

	/**
	 * 返回对象
	 */
	private TradeQueryResult moneyResult;
	
	/**
	 * 工厂类
	 */
	private EntrustMoneyFactory moneyFactory; 

	@Override
	public void onWellebexCreate(Bundle bundle) {
		// moneyFactory is set before anything else so that createPacket, called below, and any
		// earlier call into this page can reach it.
		initTradeBusiness();
		super.onWellebexCreate(bundle);

		// 参数包
		BizPacket packet = createPacket();

		if (packet != null) {
			// functionId stays -1 when no packet is sent; that filter value is only matched by
			// events whose id is -1.
			functionId = packet.getFunctionId();
			// 发送交易
			TradeRequestSender.sendRequest(packet, messageHandler, true);
		}
	}

	@Override
	protected void initTradeBusiness() {
		// 初始化交易业务
		ActivityStruct struct = getActivityStruct();
		if (struct instanceof ActivityConfig) {
			Class<EntrustMoneyFactory> businessBase = EntrustMoneyFactory.class;
			Class<? extends AbstractTradeBusiness> tradeBusiness = ((ActivityConfig) struct).getBusinessClass();
			 if (businessBase.isAssignableFrom(tradeBusiness)) {
					Constructor<?> constructor;
					try {
						constructor = tradeBusiness.getConstructor(AbstractTradePage.class);
						moneyFactory = (EntrustMoneyFactory) constructor.newInstance(this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * 发送的交易查询，可以被重写
	 * 
	 * @return
	 */
	protected BizPacket createPacket() {
		return moneyFactory != null ? moneyFactory.onCreatePacket() : null;
	}

	/**
	 * 事件处理
	 * 
	 * @param event
	 */
	@Override
	protected void handleEvent(NetworkEvent event) {
		// 判断是否是当前事件
		if (event.getFunctionId() == functionId) {
			// moneyResult is kept for later onTabSelected calls, and beforeFirst makes nextRow
			// start from the first row.
			moneyResult = new TradeQueryResult(event.getMessageBody());
			moneyResult.beforeFirst();
			boolean selectDefault = false;
			while (moneyResult.nextRow()) {
				// 取当前账户的类型
				String type = moneyResult.getInfoByParam("money_type");

				// 为空时设置为人民币
				if ("".equals(type) && moneyResult.getRowCount() == 1) {
					// An empty money_type counts as "0" only when the reply has exactly one row;
					// with several rows an empty type gets its own "" tab.
					type = "0";
				}
				// 加入tab
				createTab(type, type);
				// 对人民币帐户设置一定默认值
				if ("0".equals(type)) {
					// Marks the type "0" tab to be selected once all tabs are added, so that
					// account shows by default.
					selectDefault = true;
				}
			}			
			// Tab "0" is selected only after all the tabs exist, so its list is shown by default;
			// with no "0" row, nothing is selected here.
			if (selectDefault) {
				onTabSelected("0");
			}
			// A single currency tab is hidden when it is the only one, according to the parent
			// class.
			hideTabsIfSingle();
		}
	}

	/**
	 * 决定显示什么币种的钱
	 */
	@Override
	protected void onTabSelected(Object tag) {
		// 非空的tag
		if (tag != null) {
			// Uses the same rule for empty types as handleEvent, so that tags and row types match;
			// it expects moneyResult to be set by a reply first.
			moneyResult.beforeFirst();
			// 取所有的值进行匹配
			while (moneyResult.nextRow()) {
				// 取当前账户的类型
				String type = moneyResult.getInfoByParam("money_type");
				
				// 为空时设置为人民币
				if ("".equals(type) && moneyResult.getRowCount() == 1) {
					type = "0";
				}
				
				// 如果匹配则更新数据
				if (tag.equals(type)) {
					// Each matching row replaces the list adapter, so with duplicate types the
					// last matching row is the one shown.
					TradeListAdapter adapter = TradeAdapterFactory.createAdapter(this.getApplicationContext(), moneyResult);
					setListAdapter(adapter);
				}
			}
		}
	}

}
