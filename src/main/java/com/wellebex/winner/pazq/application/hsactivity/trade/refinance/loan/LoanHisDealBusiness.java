/*
 * Builds the refinance loan historical deal query for a date range, passing beginDate and endDate
 * through unchanged. getGroup returns "init_date" as the group key for the page that uses this
 * factory.
 */
package com.wellebex.winner.pazq.application.hsactivity.trade.refinance.loan;

import com.wellebex.sdk.common.business.packet.BizPacket;
import com.wellebex.sdk.common.business.packet.trade.refinance.RefinanceLoanHisDealQuery;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.event.EntrustHistoryFactory;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradePage;
import com.wellebex.winner.pazq.application.hsactivity.trade.base.abstractclass.AbstractTradeBusiness;

public class LoanHisDealBusiness extends AbstractTradeBusiness implements EntrustHistoryFactory {
	public LoanHisDealBusiness(AbstractTradePage tradeActivity) {
		super(tradeActivity);
	}

	@Override
	public BizPacket loadHistroy(String beginDate, String endDate) {
		RefinanceLoanHisDealQuery hisDealQuery = new RefinanceLoanHisDealQuery();
		hisDealQuery.setBeginDate(beginDate);
		hisDealQuery.setEndDate(endDate);
		return hisDealQuery;
	}

	@Override
	public String getGroup() {
		return "init_date";
	}
}
