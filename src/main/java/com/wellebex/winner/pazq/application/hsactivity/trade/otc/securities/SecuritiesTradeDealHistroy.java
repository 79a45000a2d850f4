/*
 * Builds the history query for trade deals over a date range and names "init_date" as the grouping
 * column. beginDate and endDate are copied into the packet unchanged, so their format and order
 * are whatever the caller passes.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuTradeDealHistory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 查询成交查询历史
 */
public class SecuritiesTradeDealHistroy extends AbstractTradeBusiness implements
		EntrustHistoryFactory {

	public SecuritiesTradeDealHistroy(AbstractTradePage page) {
		super(page);
	}

	@Override
	public BizPacket loadHistroy(String beginDate, String endDate) {
		FinanceSecuTradeDealHistory packet = new FinanceSecuTradeDealHistory();
		packet.setBeginDate(beginDate);
		packet.setEndDate(endDate);
		return packet;
	}

	@Override
	public String getGroup() {
		// Column the history rows are grouped by. The entrust history business uses "entrust_date"
		// instead.
		return "init_date";
	}
}
