/*
 * Keeps one shared instance of per-account trade state, with every instance method synchronized on
 * that instance. reset clears only the cached reply and the customer level; the account id and the
 * event handler stay until set again.
 */
package com.wellebex.winner.pazq.business.trade;

import com.wellebex.sdk.comm.core.model.base.TradeEventHandler;
import com.wellebex.sdk.core.model.packet.base.BasePacket;

/**
 * 当前交易账户的缓存状态：最近一次账户查询或登录的应答、账户标识、接收交易事件的处理者、客户等级.
 * 登录、切换账户、退出时清掉（reset），新账户的数据重新查询.
 */
public class TradeManager2 {

	private static TradeManager2 instance;

	private BasePacket tradePacket;
	private String accountId = "";
	private TradeEventHandler eventHandler;
	private String userLevel;

	public static synchronized TradeManager2 getInstance() {
		if (instance == null) {
			instance = new TradeManager2();
		}
		return instance;
	}

	/** 记下（null为清除）当前账户的查询或登录应答 */
	public synchronized void setTradePacket(BasePacket packet) {
		this.tradePacket = packet;
	}

	/** 清除缓存的应答和客户等级，下次重新查询 */
	public synchronized void reset() {
		tradePacket = null;
		userLevel = null;
	}

	/** 当前账户标识，""为未选定 */
	public synchronized void setAccountId(String accountId) {
		// A null argument is stored as "", so the field keeps "" as its only meaning for no
		// account.
		this.accountId = accountId == null ? "" : accountId;
	}

	/** 接收交易事件的处理者，null为不再接收 */
	public synchronized void setEventHandler(TradeEventHandler handler) {
		this.eventHandler = handler;
	}

	/** 客户等级（用户校验应答），未取到时为null */
	public synchronized String getUserLevel() {
		return userLevel;
	}

	public synchronized void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
}
