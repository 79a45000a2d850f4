/*
 * Builds the entrust history query for a date range and names "entrust_date" as the grouping
 * column. It follows SecuritiesTradeDealHistroy and differs only in packet type and column. Dates
 * are copied into the packet as given, with no checks.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.otc.securities;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.core.packet.biz.trade.finance.FinanceSecuTradeEntrustHistory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

/**
 * 查询委托历史
 */
public class SecuritiesTradeEntrustHistroy extends AbstractTradeBusiness
		implements EntrustHistoryFactory {

	public SecuritiesTradeEntrustHistroy(AbstractTradePage page) {
		super(page);
	}

	@Override
	public BizPacket loadHistroy(String beginDate, String endDate) {
		FinanceSecuTradeEntrustHistory packet = new FinanceSecuTradeEntrustHistory();
		packet.setBeginDate(beginDate);
		packet.setEndDate(endDate);
		return packet;
	}

	@Override
	public String getGroup() {
		// Column the history rows are grouped by, where the deal history uses "init_date".
		return "entrust_date";
	}
}
